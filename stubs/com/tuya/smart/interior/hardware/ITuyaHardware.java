// Stand-in for the maker's SDK hardware (LAN) interface (can't be had here).
package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface ITuyaHardware {
    void registerDevFindListener(IDeviceHardwareFindListener listener);

    void unRegisterDevFindListener(IDeviceHardwareFindListener listener);

    void addHgw(HgwBean gw);

    List<HgwBean> queryDev();
}
