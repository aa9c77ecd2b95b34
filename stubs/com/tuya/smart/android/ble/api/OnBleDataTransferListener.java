// Stand-in for the maker's BLE SDK API (can't be had here): raw data a device sent.
package com.tuya.smart.android.ble.api;

public interface OnBleDataTransferListener {
    void onReceive(byte[] data);
}
