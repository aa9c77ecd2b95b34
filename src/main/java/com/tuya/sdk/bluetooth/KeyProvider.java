package com.tuya.sdk.bluetooth;

import java.util.TimeZone;

/**
 * The phone's time zone as devices take it with the time: its offset from UTC in minutes, 2 bytes, as hex.
 */
public class KeyProvider {

    public static String getKey() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format("%04x", minutes & 0xFFFF);
    }
}
