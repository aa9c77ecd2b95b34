/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.tuya.smart.scene_list_ui.listener;

public interface OnSceneBaseObserver {
}
