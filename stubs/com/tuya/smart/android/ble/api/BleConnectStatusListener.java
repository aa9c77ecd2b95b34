// Stand-in for the maker's BLE SDK (can't be had here): a BLE device's connect status ("CONNECTED", "CONNECT_BREAK", ...).
package com.tuya.smart.android.ble.api;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String devId, String status);
}
