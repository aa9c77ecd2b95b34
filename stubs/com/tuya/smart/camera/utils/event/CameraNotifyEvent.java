// Stand-in for the maker's IPC camera SDK (can't be had here): a subscriber of the camera events on the SDK's event bus.
package com.tuya.smart.camera.utils.event;

import unnamed.CameraEvent;

public interface CameraNotifyEvent {
    void onEventMainThread(CameraEvent event);
}
