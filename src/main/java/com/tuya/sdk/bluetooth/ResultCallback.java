/*
 * Async result callback: onSuccess with the value, or onError with a code and message.
 */
package com.tuya.sdk.bluetooth;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
