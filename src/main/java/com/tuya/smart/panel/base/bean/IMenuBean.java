/*
 * A plain holder with one private field per row property and a getter and setter for each; nothing
 * is checked or derived, so a row is whatever its builder last set.
 */
package com.tuya.smart.panel.base.bean;

/**
 * One row of a device panel's settings menu: its kind, tag, texts, the id of its action (target) and extra data.
 */
public class IMenuBean {
    public enum MenuTypeEnum {
        NORMAL, SUBHEADING
    }

    /**
     * Defaults to NORMAL, so a row built without setMenuTypeEnum is an ordinary row; SUBHEADING is
     * the only other kind.
     */
    private MenuTypeEnum menuTypeEnum = MenuTypeEnum.NORMAL;
    private String tag;
    private String title;
    private String subTitle;
    private String target;
    /**
     * Starts at 0, and click at false, until a builder sets them.
     */
    private int switchMode;
    private boolean click;
    /**
     * Untyped extra payload; a reader must cast it to whatever type the builder stored.
     */
    private Object data;

    public MenuTypeEnum getMenuTypeEnum() {
        return menuTypeEnum;
    }

    public void setMenuTypeEnum(MenuTypeEnum menuTypeEnum) {
        this.menuTypeEnum = menuTypeEnum;
    }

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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
