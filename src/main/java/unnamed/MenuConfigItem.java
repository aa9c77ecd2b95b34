/*
 * Holds one menu entry's settings as a mutable bean; each setter stores its value unchecked, nulls
 * included.
 */
package unnamed;

public class MenuConfigItem {
    private String tag;
    private String title;
    private String iconName;
    /**
     * Stays 0 until set; the other fields start as null.
     */
    private int titleSize;
    private String target;
    private String[] relatedTags;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Returns the stored array itself, not a copy, so element changes are shared with the caller.
     */
    public String[] getRelatedTags() {
        return relatedTags;
    }

    /**
     * Keeps the caller's array reference rather than copying it.
     */
    public void setRelatedTags(String[] relatedTags) {
        this.relatedTags = relatedTags;
    }
}
