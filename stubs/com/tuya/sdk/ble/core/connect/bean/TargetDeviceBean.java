// Stand-in for the maker's BLE SDK (can't be had here): a device the connect manager is to connect.
package com.tuya.sdk.ble.core.connect.bean;

public class TargetDeviceBean {
    public String uuid;
    public String devId;
    public String productId;
    public String deviceName;
    public String address;
    public String localKey;
    public int deviceType = -1;
    public boolean isBind;
    public boolean isShare;
    public boolean isDirectly;
    public long updateTime;
    public com.tuya.smart.android.ble.builder.BleConnectBuilder.Level level = com.tuya.smart.android.ble.builder.BleConnectBuilder.Level.NORMAL;
    public java.util.Map<String, Object> params;

    @Override
    public String toString() {
        return "TargetDeviceBean{uuid=" + uuid + ", devId=" + devId + ", address=" + address + ", deviceType=" + deviceType + "}";
    }
}
