package com.tuya.smart.camera.uiview.adapter.item;

/**
 * A row with a check state and a button.
 */
public class ButtonMessageItem extends CheckClickItem {
}
