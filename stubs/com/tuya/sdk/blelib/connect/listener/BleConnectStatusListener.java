// Stand-in for the maker's BLE GATT client library (can't be had here): connection status callback (16 connected, 32 lost).
package com.tuya.sdk.blelib.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
