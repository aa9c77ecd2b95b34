// Stand-in for the maker's BLE SDK API (can't be had here): a device's connection state ("CONNECTING", "CONNECTED", "CONNECT_BREAK").
package com.tuya.smart.android.ble.api;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String devId, String status);
}
