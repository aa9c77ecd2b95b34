/*
 * A row holding a list of ThirdControlBean controls and a theme id. It starts with an empty list.
 * setList stores the caller's list object itself instead of copying it, so later changes to that
 * list show here.
 */
package com.tuya.smart.camera.uiview.adapter.item;

import com.tuya.smart.camera.uiview.bean.ThirdControlBean;

import java.util.ArrayList;

/**
 * A grid of third-party controls, drawn in a camera theme.
 */
public class GridListItem extends NormaItem {
    private ArrayList<ThirdControlBean> list = new ArrayList<>();
    private int curThemeId;

    /**
     * Only the id is set here; the title stays null.
     */
    public GridListItem(String id) {
        setId(id);
    }

    public ArrayList<ThirdControlBean> getList() {
        return list;
    }

    public void setList(ArrayList<ThirdControlBean> list) {
        this.list = list;
    }

    public int getCurThemeId() {
        return curThemeId;
    }

    public void setCurThemeId(int curThemeId) {
        this.curThemeId = curThemeId;
    }
}
