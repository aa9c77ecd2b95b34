// Stand-in for the maker's BLE GATT client library (can't be had here): whether the phone's Bluetooth is on
// (switched by com.tuya.sdk.blelib.BluetoothClient.bluetoothSwitched).
package com.tuya.sdk.blelib.utils;

public class BluetoothUtils {
    public static volatile boolean enabled = true;

    public static boolean isBluetoothEnabled() {
        return enabled;
    }
}
