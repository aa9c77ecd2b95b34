package com.tuya.sdk.bluetooth;

/**
 * A request's packets were all written, or the request failed.
 */
public interface CommandCallback {
    void onSuccess();

    void onError(Exception e);
}
