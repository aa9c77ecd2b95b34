/*
 * Reports a connection's outcome by MAC address, with an optional notice when the link drops.
 */
package com.tuya.sdk.bluetooth;

public interface ConnectCallback {
    void onConnectSuccess(String mac);

    void onConnectFailure(String mac, int code, String msg);

    default void onDisconnected(String mac) {
    }
}
