// Stand-in for the maker's BLE SDK (can't be had here): one packet (at most 20 bytes) of a frame of the V1 native codec.
package com.tuya.sdk.ble.core.bean;

public class RequestPackage {
    public byte[] data;

    public RequestPackage(byte[] data) {
        this.data = data;
    }
}
