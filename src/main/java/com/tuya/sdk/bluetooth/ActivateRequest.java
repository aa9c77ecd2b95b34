package com.tuya.sdk.bluetooth;

/**
 * A firmware upgrade for a delegate: the firmware, its version and type (0 module, 1 MCU).
 */
public class ActivateRequest {
    public int type;
    public String version;
    public byte[] firmwareData;
}
