package unnamed;

/**
 * A coloured gap of a given height.
 */
public class ColorItem extends BaseBean {
    private int height;
    private int backgroundColorRes;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }
}
