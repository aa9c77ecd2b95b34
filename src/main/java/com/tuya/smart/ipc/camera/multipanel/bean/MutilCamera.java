package com.tuya.smart.ipc.camera.multipanel.bean;

/**
 * A camera of the multi-view grid; one of them has the focus (sound, talk, record).
 */
public class MutilCamera {
    private final String devId;
    private boolean focused;

    public MutilCamera(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
