package com.tuya.sdk.bluetooth;

public class ConnectParams {
    public String devId;
    /** The device is bound already: ask its info with the login key. */
    public boolean useBindKey;
}
