/*
 * Carries a count and a list of timeline pieces, as set by the caller. The count is stored apart
 * from the list and is never derived from its size or checked against it.
 */
package com.tuya.smart.camera.base.bean;

import com.tuya.smart.camera.uiview.bean.TimePieceBean;

import java.util.List;

/**
 * A day's SD-card recordings as the camera reports them.
 */
public class RecordInfoBean {
    private int count;
    /**
     * Null until set; the getter hands out this same list, so changes made through it show here.
     */
    private List<TimePieceBean> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TimePieceBean> getItems() {
        return items;
    }

    public void setItems(List<TimePieceBean> items) {
        this.items = items;
    }
}
