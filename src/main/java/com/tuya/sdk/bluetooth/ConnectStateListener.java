/*
 * Hears that a link is up, with its negotiated MTU, or that it failed with a code.
 */
package com.tuya.sdk.bluetooth;

public interface ConnectStateListener {
    void onConnectSuccess(String mac, int mtu);

    void onError(int code, String msg);
}
