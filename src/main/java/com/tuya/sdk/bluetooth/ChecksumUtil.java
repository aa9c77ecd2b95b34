package com.tuya.sdk.bluetooth;

/**
 * Checks of a packet's bytes: the XOR of its bytes, and the CRC-16 (MODBUS) that ends a frame.
 */
public class ChecksumUtil {

    public static byte[] checksum(byte[] data) {
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        return new byte[]{xor};
    }

    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
