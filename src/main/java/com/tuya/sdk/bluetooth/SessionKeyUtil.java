package com.tuya.sdk.bluetooth;

/**
 * The 16-byte session key derived from a shared secret.
 */
public class SessionKeyUtil {

    public static void deriveKey(byte[] secret, byte[] out) {
        System.arraycopy(CryptoUtil.digest(secret), 0, out, 0, out.length);
    }
}
