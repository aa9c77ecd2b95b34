// Stand-in for the maker's BLE SDK (can't be had here): a frame of the V1 protocol, as the native codec read it.
package com.tuya.sdk.ble.core.bean;

public class ExtTypeResponseBean {
    public int type;
    public int subType;
}
