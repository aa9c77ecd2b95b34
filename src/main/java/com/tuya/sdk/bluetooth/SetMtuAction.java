/*
 * Asks the BLE client to set the MTU for one mac, retrying after a non-zero response code. It
 * reports the granted value or an error through a ResultCallback once, nulling the callback after
 * use.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.blelib.connect.response.BleMtuResponse;

/**
 * 设置最大传输单元
 */
public class SetMtuAction extends BleAction {

    /**
     * Total attempts: counts 0 and 1 call the client, and count 2 reports error 202.
     */
    public static final int MAX_RETRY_COUNT = 2;
    public int mtu;
    public ResultCallback<Integer> callback;
    public String mac;

    public SetMtuAction(String mac, int mtu, ResultCallback<Integer> callback) {
        this.mtu = mtu;
        this.mac=mac;
        this.callback = callback;
    }


    @Override
    public void release() {
        // Clearing the callback makes any pending MTU response be dropped.
        callback = null;
    }


    @Override
    public void start() {
        configMtu(0);
    }

    private void configMtu(final int count) {
        if (count < MAX_RETRY_COUNT) {
            BleConnectionManager.getInstance().getClient().configMtu(mac, mtu, new BleMtuResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    // Code 0 is success and data, the value the client returns, is forwarded; any
                    // other code retries with count plus one.
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(data);
                            callback = null;
                        }
                    } else {
                        configMtu(count + 1);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(202, "MSG_MTU_ERROR_SET");
                callback = null;
            }
        }
    }
}
