package com.tuya.sdk.bluetooth;

/**
 * The result code a device sent in a secret response: decrypted with the key when it is still encrypted.
 */
public class SecretCodec {

    public static String decode(byte[] data, byte[] key, boolean encrypted) {
        byte[] plain = encrypted ? BleCrypto.decrypt(data, key) : data;
        return plain == null || plain.length == 0 ? "" : String.valueOf(plain[0] & 0xFF);
    }
}
