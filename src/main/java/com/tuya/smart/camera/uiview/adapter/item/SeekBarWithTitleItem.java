/*
 * A progress row that also sets a title after its id and progress.
 */
package com.tuya.smart.camera.uiview.adapter.item;

public class SeekBarWithTitleItem extends SeekBarItem {
    public SeekBarWithTitleItem(String id, String title, int progress) {
        super(id, progress);
        setTitle(title);
    }
}
