package com.tuya.smart.camera.base.callback;

/**
 * The answer to "leave while recording?": leave or stay.
 */
public interface RecordCallback {
    /**
     * Called with the user's answer; leaving or staying is up to the caller.
     */
    void onLeave();

    void onStay();
}
