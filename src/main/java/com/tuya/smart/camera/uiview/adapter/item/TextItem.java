/*
 * A row whose text is stored as the base row's title.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class TextItem extends NormaItem {
    public TextItem(String id, String text) {
        super(id, text);
    }
}
