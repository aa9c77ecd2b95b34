/*
 * Computes the standard CRC-32 of a byte array and returns it as a signed int.
 */
package com.tuya.sdk.bluetooth;

import java.util.zip.CRC32;

public class Crc32Util {

    public static int crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // Narrowing keeps the low 32 bits, so a checksum of 0xFFFFFFFF comes back as -1.
        return (int) crc.getValue();
    }
}
