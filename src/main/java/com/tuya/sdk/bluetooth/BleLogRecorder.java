package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/**
 * The log of each device's link and upgrade, by address.
 */
public class BleLogRecorder {
    public static final BleLogRecorder INSTANCE = new BleLogRecorder();

    public void log(String address, String msg) {
        L.d("tyble_log", address + " " + msg);
    }

    public void logUpgrade(String address, String msg) {
        L.d("tyble_ota", address + " " + msg);
    }
}
