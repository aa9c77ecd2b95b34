// Stand-in for the maker's BLE SDK API (can't be had here): the data a device streams over its data channel.
package com.tuya.smart.android.ble.api;

public interface DataChannelListener {
    void onDataReceived(byte[] data);

    void onFail(int code, String msg);
}
