// Stand-in for the maker's device SDK (can't be had here): one device.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void publishDps(String dps, IResultCallback callback);

    void removeDevice(IResultCallback callback);
}
