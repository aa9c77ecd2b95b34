package com.tuya.sdk.bluetooth;

/**
 * Gives the key of each key type a frame names (1 server auth key, 2 pairing, 3 random, 4 login, 5 session).
 */
public interface SecretKeyProvider {
    byte[] getSecretKey(int type);
}
