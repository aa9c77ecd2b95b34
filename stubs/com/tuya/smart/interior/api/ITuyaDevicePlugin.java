// Stand-in for the maker's device SDK plug-in (can't be had here).
package com.tuya.smart.interior.api;

public interface ITuyaDevicePlugin {
    ITuyaSmartDevice getTuyaSmartDeviceInstance();

    /** Stops the device services (the user logged out). */
    void onDestroy();
}
