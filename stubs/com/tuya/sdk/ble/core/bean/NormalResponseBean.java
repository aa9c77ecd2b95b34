// Stand-in for the maker's BLE SDK (can't be had here): a frame of the V1 protocol, as the native codec read it.
package com.tuya.sdk.ble.core.bean;

public class NormalResponseBean {
    public int type;
    public int data;
    public int version;
    public int maximum;

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public int getMaximum() {
        return maximum;
    }
}
