/*
 * Thin pass-through from a tag and message to the common L logger at info and error level.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

public class BleLogger {

    public static void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        L.e(tag, msg);
    }
}
