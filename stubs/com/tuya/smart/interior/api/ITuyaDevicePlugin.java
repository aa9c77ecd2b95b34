// Stand-in for the maker's SDK device plugin interface (can't be had here).
package com.tuya.smart.interior.api;

public interface ITuyaDevicePlugin {
    ITuyaSmartDevice getTuyaSmartDeviceInstance();
}
