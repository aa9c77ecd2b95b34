// Stand-in for the maker's BLE SDK (can't be had here): a device found by a scan.
package com.tuya.sdk.ble.core.bean;

public class BLEScanDevBean {
    public String address;
    public String devUuId;
    public String productId;
    public String deviceName;
    public int deviceType;
    public boolean isBind;
    public boolean isShare;
    public boolean support5G;
}
