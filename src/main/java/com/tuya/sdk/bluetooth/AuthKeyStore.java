package com.tuya.sdk.bluetooth;

/**
 * What a protocol delegate knows to build its keys: the cloud's auth key (token) and random, the device's random
 * (srand) and auth key, and the login key (key).
 */
public class AuthKeyStore {
    public String devId;
    public String id;
    public String pairToken;
    public String token;
    public String key;
    public String randomKey;
    public String authKey;
    public String channelKey;
    public byte[] srand;
    public boolean newAuthKey;
}
