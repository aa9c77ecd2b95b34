/*
 * Plain holder for what a completed connection yields: the device's firmware, protocol and
 * hardware versions, its auth key and id, and its bind state.
 */
package com.tuya.sdk.bluetooth;

public class ConnectResult {
    public String deviceVersion;
    public String protocolVersion;
    public String hardwareVersion;
    public String mcuVersion;
    public String mcuHardVersion;
    public String authKey;
    public String devId;
    public int flag;
    public boolean isBind;
    public boolean newAuthKey;
}
