// Stand-in for the maker's BLE SDK (can't be had here): what a BLE connection task knows of its device.
package com.tuya.sdk.ble.core.connect.bean;

public class PairBean {
    public String address;
    public String uuid;
    public String devId;
    public String oldDevId;
    public String devName;
    public String productId;
    public String loginKey;
    public String authKey;
    public String serverAuthKey;
    public String dv;
    public String pv;
    public String mv;
    public byte[] srand;
    public int deviceType;
    public boolean directly;
    public boolean isForce;
    public boolean isPaired;
    public boolean isBind;
    public boolean isShare;
    public boolean newAuthKey;
    public java.util.Map<String, Object> params;

    /** The task configures a device that was not paired when it started (rather than connecting a bound one). */
    public boolean isNoConfig() {
        return !isPaired;
    }
}
