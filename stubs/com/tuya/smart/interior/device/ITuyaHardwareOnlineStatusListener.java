// Stand-in for the maker's SDK device interface (can't be had here).
package com.tuya.smart.interior.device;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface ITuyaHardwareOnlineStatusListener {
    void onDeviceOnlineStatusUpdate(HgwBean gw, boolean isOnline);
}
