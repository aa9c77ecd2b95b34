// Stand-in for the maker's BLE SDK (can't be had here): a frame of the V1 protocol, as the native codec read it.
package com.tuya.sdk.ble.core.bean;

public class BLEDevInfoBean {
    public String deviceVersion;
    public String protocolVersion;
    public byte[] random;
    public byte[] authKey;

    public String getDeviceVersionString() {
        return deviceVersion;
    }

    public String getProtocalVersionString() {
        return protocolVersion;
    }

    public byte[] getRandom() {
        return random;
    }

    public String getAuthKeyString() {
        return new String(authKey);
    }

    public String getAuthKeyHexString() {
        StringBuilder builder = new StringBuilder();
        for (byte b : authKey) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
