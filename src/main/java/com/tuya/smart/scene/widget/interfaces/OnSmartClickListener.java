package com.tuya.smart.scene.widget.interfaces;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

/**
 * Taps on an automation card; the int is the card's item type. onCardAction: its switch was flipped.
 */
public interface OnSmartClickListener extends OnManualClickListener {
    void onCardAction(SmartSceneBean bean, int position);
}
