// Stand-in for the maker's device SDK (can't be had here): one group of devices.
package com.tuya.smart.sdk.api;

public interface ITuyaGroup {
    void publishDps(String dps, IResultCallback callback);

    void dismissGroup(IResultCallback callback);
}
