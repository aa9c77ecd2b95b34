// Stand-in for the maker's analytics (can't be had here): logs the BLE statistics it would upload.
package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

public class BleWifiStatHelper {
    public static final BleWifiStatHelper INSTANCE = new BleWifiStatHelper();

    public void startBleWifiConfigRecord(String token, boolean isV2) {
        L.d("BleWifiStatHelper", "startBleWifiConfigRecord: " + token + ", " + isV2);
    }

    public void traceBleWifiConfigRecord(String step) {
        L.d("BleWifiStatHelper", "traceBleWifiConfigRecord: " + step);
    }

    public void endBleWifiConfigRecord(boolean success, String code) {
        L.d("BleWifiStatHelper", "endBleWifiConfigRecord: " + success + ", " + code);
    }

    public void onConfigStatEventStart(String token, boolean isV2) {
        L.d("BleWifiStatHelper", "onConfigStatEventStart: " + token + ", " + isV2);
    }

    public void onConfigStatEventSuccess(String token, int seconds, boolean isV2) {
        L.d("BleWifiStatHelper", "onConfigStatEventSuccess: " + token + ", " + seconds + ", " + isV2);
    }

    public void onConfigStatEventFailure(String token, String code, boolean isV2) {
        L.d("BleWifiStatHelper", "onConfigStatEventFailure: " + token + ", " + code + ", " + isV2);
    }
}
