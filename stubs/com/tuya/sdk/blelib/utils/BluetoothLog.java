// Stand-in for the maker's BLE GATT client library (can't be had here): its log level.
package com.tuya.sdk.blelib.utils;

public class BluetoothLog {
    public static int level;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}
