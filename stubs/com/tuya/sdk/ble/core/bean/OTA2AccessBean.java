// Stand-in for the maker's BLE SDK (can't be had here): a frame of the V1 protocol, as the native codec read it.
package com.tuya.sdk.ble.core.bean;

public class OTA2AccessBean {
    public int type;
    public int status;
    public byte[] md5;
    public int alreadyIndex;
    public int alreadyCrc;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getMd5() {
        return md5;
    }

    public int getAlreadyIndex() {
        return alreadyIndex;
    }

    public int getAlreadyCrc() {
        return alreadyCrc;
    }
}
