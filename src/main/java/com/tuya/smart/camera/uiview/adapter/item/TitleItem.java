/*
 * A row carrying an int theme value, zero until set.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class TitleItem extends NormaItem {
    private int theme;

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
