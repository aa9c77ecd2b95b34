/*
 * A base row that also carries an icon URL, null until set.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class ClickItem extends NormaItem {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
