package unnamed;

import com.tuya.smart.uispec.list.bean.IUIItemBean;

/**
 * A row of a UI-spec list: its tag, title and the id of what it opens.
 */
public class BaseBean implements IUIItemBean {
    private String tag;
    private String title;
    private int targetId;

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

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
