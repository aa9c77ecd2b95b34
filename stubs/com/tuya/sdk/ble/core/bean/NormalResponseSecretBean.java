// Stand-in for the maker's BLE SDK (can't be had here): a frame of the V1 protocol, as the native codec read it.
package com.tuya.sdk.ble.core.bean;

public class NormalResponseSecretBean {
    public int type;
    public byte[] data;

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
