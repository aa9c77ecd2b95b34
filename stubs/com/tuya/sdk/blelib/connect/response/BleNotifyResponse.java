// Stand-in for the maker's BLE GATT client library (can't be had here): notifications of one characteristic.
package com.tuya.sdk.blelib.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(String address, UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
