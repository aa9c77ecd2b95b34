package com.tuya.sdk.bluetooth;

/**
 * The upgrade of a V2 delegate: the package type (0: the BLE module) and the version the header names.
 */
public class OtaCommand {
    public static final int OTA_TYPE = 0;
    public static final String OTA_HEADER = "2.0";
}
