/*
 * Singleton holding one BluetoothClient, created together with the manager when the class loads.
 * BleManager reaches this client through getInstance().getClient() for every status check, notify
 * and write.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.blelib.BluetoothClient;

/**
 * Holds the app's one BLE GATT client.
 */
public class BleConnectionManager {
    private static final BleConnectionManager INSTANCE = new BleConnectionManager();
    private final BluetoothClient client = new BluetoothClient();

    public static BleConnectionManager getInstance() {
        return INSTANCE;
    }

    public BluetoothClient getClient() {
        return client;
    }
}
