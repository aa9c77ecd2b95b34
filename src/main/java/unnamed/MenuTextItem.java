package unnamed;

/**
 * A row with a title and a subtitle.
 */
public class TextItem2 extends BaseBean {
    private String subTitle;

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
