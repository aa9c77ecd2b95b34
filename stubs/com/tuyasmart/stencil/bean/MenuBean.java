// Stand-in for the maker's app-framework menu bean (can't be had here): one menu row as a list shows it.
package com.tuyasmart.stencil.bean;

public class MenuBean extends BaseMenuBean {
    private CharSequence subTitle;
    private int titleColor;
    private String uri;
    private String icon;
    private String eventName;
    private IMenuBean data;

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public IMenuBean getData() {
        return data;
    }

    public void setData(IMenuBean data) {
        this.data = data;
    }

    /** A blank row between groups. */
    public boolean isDivider() {
        return "empty".equals(getTag());
    }
}
