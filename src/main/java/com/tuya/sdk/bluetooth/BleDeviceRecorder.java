/*
 * Writes device outcomes as single info-level lines under one tag; nothing is stored or counted.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/**
 * Records how each device's links, activations and commands went.
 */
public class BleDeviceRecorder {
    private static final String TAG = "tyble_DeviceRecorder";

    public static void record(String devId, boolean success) {
        record(devId, success, "");
    }

    /**
     * The message follows a space; the two-argument form passes an empty string.
     */
    public static void record(String devId, boolean success, String msg) {
        L.i(TAG, "record: devId = " + devId + ", success = " + success + " " + msg);
    }

    public static void recordActive(String devId) {
        L.i(TAG, "recordActive: devId = " + devId);
    }

    public static void recordState(String devId, boolean success, String cause) {
        L.i(TAG, "recordState: devId = " + devId + ", success = " + success + " " + cause);
    }
}
