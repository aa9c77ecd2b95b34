// Stand-in for the maker's analytics (can't be had here): logs the BLE statistics it would upload.
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

public class BleConfigStatHelper {
    public static final BleConfigStatHelper INSTANCE = new BleConfigStatHelper();

    public void configStatStart(String uuid, boolean isV2) {
        L.d("BleConfigStatHelper", "configStatStart: " + uuid + ", " + isV2);
    }

    public void configStatSuccess(String uuid, String productId) {
        L.d("BleConfigStatHelper", "configStatSuccess: " + uuid + ", " + productId);
    }

    public void configStatFail(String uuid, String productId, int code, String msg) {
        L.d("BleConfigStatHelper", "configStatFail: " + uuid + ", " + productId + ", " + code + ", " + msg);
    }
}
