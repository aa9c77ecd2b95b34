// Stand-in for the maker's BLE SDK (can't be had here): the cloud's answer to a BLE device's activation.
package com.tuya.sdk.ble.core.bean;

public class BLEActiveBean {
    public String devId;
    public String localKey;
    public String name;
    public String iconUrl;
    public String errorCode;
    public String errorMsg;

    public String getDevId() {
        return devId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
