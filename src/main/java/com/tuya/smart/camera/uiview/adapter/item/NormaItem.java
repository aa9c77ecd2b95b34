/*
 * Base row with plain fields and accessors that the other row types shown in this package extend.
 * Subclasses set their fields either through the two-argument constructor or through setters after
 * the empty one.
 */
package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A row of a camera settings list: its id, texts, place in its group and whether it takes clicks.
 */
public class NormaItem {
    public enum LOCATE {
        TOP, MIDDLE, BOTTOM, SINGLE
    }

    private String id;
    private String title;
    private String subTitle;
    /**
     * Defaults to SINGLE until set to TOP, MIDDLE or BOTTOM.
     */
    private LOCATE locate = LOCATE.SINGLE;
    /**
     * Rows take no clicks unless set; ButtonItem turns this on in its constructor.
     */
    private boolean clickable;

    /**
     * Leaves the id and title null; GridListItem and SeekBarItem set the id afterwards.
     */
    public NormaItem() {
    }

    public NormaItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public LOCATE getLocate() {
        return locate;
    }

    public void setLocate(LOCATE locate) {
        this.locate = locate;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
