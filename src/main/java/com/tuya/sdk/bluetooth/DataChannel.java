package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;

/**
 * A paired device's data channel: what the device streams on its channel characteristic goes to the listener while
 * one is set (the device closing the channel clears it).
 */
public class DataChannel {
    private DataChannelListener listener;
    private String address;
    private int received;

    public void bindDevice(String address, String id) {
        this.address = address;
        L.d("tyble_DataChannel", "bindDevice: " + address + ", " + id);
    }

    public void setListener(DataChannelListener listener) {
        this.listener = listener;
    }

    public void onData(byte[] data) {
        received += data.length;
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }

    public void logStatus() {
        L.d("tyble_DataChannel", "address = " + address + ", open = " + (listener != null) + ", received = " + received);
    }

    public void release() {
        listener = null;
        address = null;
    }
}
