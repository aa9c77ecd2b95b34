/*
 * Concatenates byte arrays, in order, into a new array through a ByteArrayOutputStream, skipping
 * null parts.
 */
package com.tuya.sdk.bluetooth;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Joins byte arrays (a missing array counts as empty).
 */
public class ByteCipher {

    public static byte[] concat(byte[]... parts) {
        return concat(Arrays.asList(parts));
    }

    /**
     * Example: [1,2], null and [3] give [1,2,3]; an empty list gives an empty array.
     */
    public static byte[] concat(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }
}
