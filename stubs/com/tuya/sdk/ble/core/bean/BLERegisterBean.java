// Stand-in for the maker's BLE SDK (can't be had here): the cloud's answer to a BLE device's registration: its virtual id.
package com.tuya.sdk.ble.core.bean;

public class BLERegisterBean {
    public String devId;

    public String getDevId() {
        return devId;
    }
}
