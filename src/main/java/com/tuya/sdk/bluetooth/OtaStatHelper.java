/*
 * Logs how an upgrade ended through one shared instance, with elapsed milliseconds taken from the
 * caller's start time. The url is accepted but never logged.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/**
 * Records how each upgrade ended and how long it took.
 */
public class OtaStatHelper {
    private static final OtaStatHelper INSTANCE = new OtaStatHelper();

    public static OtaStatHelper getInstance() {
        return INSTANCE;
    }

    public void onOtaSuccess(String devId, String productId, long startTime, String url) {
        // startTime has to be a System.currentTimeMillis reading: one taken at 1000, logged when
        // the clock reads 4500, gives ms = 3500.
        L.i("tyble_OtaStat", "success devId = " + devId + ", pid = " + productId + ", ms = " + (System.currentTimeMillis() - startTime));
    }

    public void onOtaFail(String devId, String productId, String code, long startTime, String url) {
        L.i("tyble_OtaStat", "fail devId = " + devId + ", pid = " + productId + ", code = " + code + ", ms = " + (System.currentTimeMillis() - startTime));
    }
}
