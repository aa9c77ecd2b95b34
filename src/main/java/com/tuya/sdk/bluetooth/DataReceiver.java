/*
 * Callback that receives each DP report from a device as one event.
 */
package com.tuya.sdk.bluetooth;

public interface DataReceiver {
    void onDataReceived(DpResponseEvent event);
}
