// Stand-in for the maker's BLE SDK (can't be had here): the cloud's auth key of a device to pair (or why it may not be paired).
package com.tuya.sdk.ble.core.connect.bean;

public class AuthKeyBean {
    public String encryptedAuthKey;
    public String random;
    public String errorCode;
    public String errorMsg;
    public String devId;
    public String name;
    public String iconUrl;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
