package com.tuya.sdk.bluetooth;

import java.util.UUID;

/**
 * The devices' GATT layout: one service with a write and a notify characteristic for commands, a notify
 * characteristic for the data channel, a write characteristic for upgrade data and an extra one.
 */
public class OtaConstants {
    public static final UUID SERVICE_UUID = uuid(0x1910);
    public static final UUID WRITE_CHARACTER_UUID = uuid(0x2b11);
    public static final UUID NOTIFY_CHARACTER_UUID = uuid(0x2b10);
    public static final UUID OTA_NOTIFY_CHARACTER_UUID = uuid(0x2b12);
    public static final UUID EXTRA_CHARACTER_UUID = uuid(0x2b13);
    public static final UUID OTA_WRITE_UUID = uuid(0x2b14);

    public static final UUID NOTIFY_SERVICE_UUID = SERVICE_UUID;
    public static final UUID OTA_SERVICE_UUID = SERVICE_UUID;
    public static final UUID OTA_WRITE_SERVICE_UUID = SERVICE_UUID;
    public static final UUID OTA_NOTIFY_SERVICE_UUID = SERVICE_UUID;
    public static final UUID DEFAULT_MODE = SERVICE_UUID;
    public static final UUID WRITE_UUID = WRITE_CHARACTER_UUID;
    public static final UUID DEFAULT_TYPE = WRITE_CHARACTER_UUID;
    public static final UUID OTA_CHAR_UUID = WRITE_CHARACTER_UUID;
    public static final UUID NOTIFY_UUID = NOTIFY_CHARACTER_UUID;
    public static final UUID OTA_NOTIFY_CHAR_UUID = NOTIFY_CHARACTER_UUID;
    public static final UUID OTA_NOTIFY_UUID = OTA_NOTIFY_CHARACTER_UUID;

    /** Upgrade packets: how long one may take to be written, and how often it is tried again. */
    public static final long SEND_TIMEOUT_MS = 3000;
    public static final int RETRY_COUNT = 3;

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
