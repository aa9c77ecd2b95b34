package com.tuya.smart.homepage.device.management.widget;

/** An adapter whose items can be dragged to another place. */
public interface OnItemChangeListener {
    void onItemMove(int fromPosition, int toPosition);

    boolean isItemMovable(int position);
}
