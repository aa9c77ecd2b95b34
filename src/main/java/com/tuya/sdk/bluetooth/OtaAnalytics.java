/*
 * Logs which upgrade protocol a device used, through one shared instance. Nothing is stored.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/**
 * Records which upgrade protocol each device's upgrade used.
 */
public class OtaAnalytics {
    private static final OtaAnalytics INSTANCE = new OtaAnalytics();

    public static OtaAnalytics getInstance() {
        return INSTANCE;
    }

    public void report(String devId, String protocol) {
        L.i("tyble_OtaAnalytics", "devId = " + devId + ", protocol = " + protocol);
    }
}
