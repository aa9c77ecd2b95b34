package com.tuya.sdk.bluetooth;

/**
 * What a pairing request carries; the fields are set directly, with no checks.
 */
public class PairParam {
    public String devId;
    public String id;
    public String pairToken;
    public String uuid;
    /** The login key the device is to keep. */
    public String localKey;
    /** The device is bound already: pair with the login key. */
    public boolean useBindKey;
}
