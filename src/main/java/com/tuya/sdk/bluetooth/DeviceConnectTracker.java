/*
 * Logs the MAC and wall-clock time of each device link through one shared instance, and keeps no
 * state of its own.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/**
 * Records when each device's link was made.
 */
public class DeviceConnectTracker {
    private static final DeviceConnectTracker INSTANCE = new DeviceConnectTracker();

    public static DeviceConnectTracker getInstance() {
        return INSTANCE;
    }

    public void onConnected(String mac) {
        L.i("tyble_ConnectTracker", "onConnected: " + mac + " at " + System.currentTimeMillis());
    }
}
