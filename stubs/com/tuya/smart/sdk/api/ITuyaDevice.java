// Stand-in for the maker's device SDK (can't be had here): commands one device.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void publishDps(String dps, IResultCallback callback);
}
