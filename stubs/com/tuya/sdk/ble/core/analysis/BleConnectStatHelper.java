// Stand-in for the maker's analytics (can't be had here): logs the BLE statistics it would upload.
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

public class BleConnectStatHelper {
    public static final BleConnectStatHelper INSTANCE = new BleConnectStatHelper();

    public void connectStatStart(String uuid, boolean isV2, boolean directly) {
        L.d("BleConnectStatHelper", "connectStatStart: " + uuid + ", " + isV2 + ", " + directly);
    }

    public void connectStatSuccess(String uuid, String productId) {
        L.d("BleConnectStatHelper", "connectStatSuccess: " + uuid + ", " + productId);
    }

    public void connectStatFail(String uuid, String productId, int code, String msg) {
        L.d("BleConnectStatHelper", "connectStatFail: " + uuid + ", " + productId + ", " + code + ", " + msg);
    }
}
