// Stand-in for the maker's device SDK (can't be had here): control of one device and its pushed updates.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void removeDevice(IResultCallback callback);

    void onDestroy();
}
