/*
 * Callback that receives one result of type T through onResponse.
 */
package com.tuya.smart.activator.core.api.callback;

public interface IDataResponse<T> {
    void onResponse(T data);
}
