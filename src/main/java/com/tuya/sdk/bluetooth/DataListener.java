package com.tuya.sdk.bluetooth;

/**
 * A connection's state changes ("CONNECT_BREAK", ...).
 */
public interface DataListener {
    void notifyStatusChanged(String code, String message);
}
