// Stand-in for the maker's BLE GATT client library (can't be had here): locale-free formatting.
package com.tuya.sdk.blelib.utils;

import java.util.Locale;

public class WtUtil {
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
