/*
 * Adds a three-way check state to the base row, starting UNCHECKED, with LOADING as the third
 * value. It also holds two display flags, an arrow and selectable text, both false until set.
 */
package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A row with a check state that can be clicked.
 */
public class CheckClickItem extends NormaItem {
    public enum CHECK_STATUS {
        CHECKED, UNCHECKED, LOADING
    }

    private CHECK_STATUS checkStatus = CHECK_STATUS.UNCHECKED;
    private boolean showArrow;
    private boolean textIsSelectable;

    public CHECK_STATUS getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CHECK_STATUS checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setTextIsSelectable(boolean textIsSelectable) {
        this.textIsSelectable = textIsSelectable;
    }
}
