package com.tuya.smart.scene.widget.interfaces;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

/**
 * Taps on a manual scene card; the int is the card's item type.
 */
public interface OnManualClickListener {
    void onCardClick(SmartSceneBean bean, int position);

    void onCardLongClick(SmartSceneBean bean, int position);

    void onCardSwitch(SmartSceneBean bean, int position);
}
