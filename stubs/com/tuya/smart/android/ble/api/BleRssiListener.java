// Stand-in for the maker's BLE SDK API (can't be had here): the signal strength read from a connected device.
package com.tuya.smart.android.ble.api;

public interface BleRssiListener {
    void onResult(boolean success, int rssi);
}
