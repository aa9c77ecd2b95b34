/*
 * A row built from an id and a title that takes clicks from creation.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class ButtonItem extends NormaItem {
    public ButtonItem(String id, String title) {
        super(id, title);
        setClickable(true);
    }
}
