/*
 * Wraps one DP value's bytes as given, with no copy, so reversing them also changes the caller's
 * array.
 */
package com.tuya.sdk.bluetooth;

/**
 * The bytes of one DP value.
 */
public class ValueUtil {
    private final byte[] data;

    public ValueUtil(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return data.length;
    }

    /**
     * Reverses in place by swapping the two ends and moving inward: {1,2,3} becomes {3,2,1}, and a
     * middle byte stays put.
     */
    public void reversalByteArray() {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }
}
