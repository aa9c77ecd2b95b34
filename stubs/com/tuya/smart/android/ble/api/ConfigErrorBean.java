// Stand-in for the maker's BLE SDK API (can't be had here): why the cloud refused to activate a device (e.g. bound by another account).
package com.tuya.smart.android.ble.api;

public class ConfigErrorBean {
    public String devId;
    public String errorCode;
    public String errorMsg;
    public String iconUrl;
    public String name;
}
