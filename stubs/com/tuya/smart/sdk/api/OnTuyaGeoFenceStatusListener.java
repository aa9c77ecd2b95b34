// Stand-in for the maker's SDK API (can't be had here).
package com.tuya.smart.sdk.api;

public interface OnTuyaGeoFenceStatusListener {
    void onFail(Exception exception);

    void onSuccess();
}
