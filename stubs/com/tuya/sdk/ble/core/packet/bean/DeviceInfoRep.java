// Stand-in for the maker's BLE SDK (can't be had here): a reply of the V2 protocol.
package com.tuya.sdk.ble.core.packet.bean;

public class DeviceInfoRep extends Reps {
    public String deviceVersion;
    public String protocolVersion;
    public String hardwareVersion;
    public String mcuVersion;
    public String mcuHardVersion;
    public String authKey;
    public String devId;
    public byte[] srand;
    public int flag;
    public boolean isBind;
    public boolean newAuthKey;
    public boolean v4NeedAuth;
    public boolean v4NeedServerAuth;
}
