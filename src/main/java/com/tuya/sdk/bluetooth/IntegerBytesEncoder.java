/*
 * Static conversions with no state. Each keeps only the low bits that fit, so encodeShort(0x12345)
 * gives 0x23, 0x45.
 */
package com.tuya.sdk.bluetooth;

/**
 * Integers as bytes: 4 bytes big-endian, 4 bytes little-endian, 2 bytes big-endian.
 */
public class IntegerBytesEncoder {

    public static byte[] encodeInt(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Gives encodeInt's bytes in reverse order, so 1 gives 01 00 00 00.
     */
    public static byte[] encodeIntReversed(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] encodeShort(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
