package com.tuya.sdk.bluetooth;

import java.util.UUID;

/**
 * Notifications a connected device sends.
 */
public interface BleDeviceListener {
    void onDataReceived(UUID service, UUID character, byte[] data);
}
