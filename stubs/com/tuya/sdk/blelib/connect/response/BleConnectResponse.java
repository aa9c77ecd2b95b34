// Stand-in for the maker's BLE GATT client library (can't be had here): answer to one GATT call (code 0 = success).
package com.tuya.sdk.blelib.connect.response;

import com.tuya.sdk.blelib.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
