// Stand-in for the maker's device SDK (can't be had here): the device services of the logged-in user.
package com.tuya.smart.interior.api;

public interface ITuyaSmartDevice {
    void startServerService();

    void startHardwareService();
}
