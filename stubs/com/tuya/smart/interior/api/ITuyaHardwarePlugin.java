// Stand-in for the maker's SDK hardware plugin interface (can't be had here).
package com.tuya.smart.interior.api;

import com.tuya.smart.interior.hardware.ITuyaHardware;

public interface ITuyaHardwarePlugin {
    ITuyaHardware getHardwareInstance();
}
