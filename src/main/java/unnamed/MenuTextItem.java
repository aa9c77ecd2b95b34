package unnamed;

/**
 * A row with a title and a subtitle.
 */
public class MenuTextItem extends BaseBean {
    private String subTitle;

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
