package com.tuya.sdk.bluetooth;

/**
 * A delegate's firmware upgrade: ready, progress, done or failed.
 */
public interface ActivateCallback {
    void onOtaReady(int offset);

    void onOtaPercent(int percent);

    void onOtaSuccess(int code);

    void onOtaError(int code, String msg);
}
