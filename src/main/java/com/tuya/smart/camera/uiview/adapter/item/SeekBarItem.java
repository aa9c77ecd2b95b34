/*
 * A row holding an id and a progress value fixed at construction.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class SeekBarItem extends NormaItem {
    private int progress;

    public SeekBarItem(String id, int progress) {
        setId(id);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
