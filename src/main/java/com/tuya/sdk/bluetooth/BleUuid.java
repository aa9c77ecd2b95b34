package com.tuya.sdk.bluetooth;

import java.util.UUID;

/**
 * The GATT layout of the devices (the same as OtaConstants under the names the V1+ and V4 code uses).
 */
public class BleUuid {
    /**
     * SERVICE, SERVICE_UUID and NOTIFY_SERVICE are one UUID: notifications arrive on the same
     * service the commands are written to.
     */
    public static final UUID SERVICE = OtaConstants.SERVICE_UUID;
    public static final UUID SERVICE_UUID = OtaConstants.SERVICE_UUID;
    public static final UUID NOTIFY_SERVICE = OtaConstants.SERVICE_UUID;
    public static final UUID WRITE_CHARACTERISTIC = OtaConstants.WRITE_CHARACTER_UUID;
    public static final UUID NOTIFY_CHARACTERISTIC = OtaConstants.NOTIFY_CHARACTER_UUID;
    public static final UUID OTA_CHARACTERISTIC_UUID = OtaConstants.OTA_WRITE_UUID;
    public static final UUID OTA_NOTIFY_CHARACTERISTIC_UUID = OtaConstants.OTA_NOTIFY_UUID;
}
