// Stand-in for the maker's SDK hardware interface (can't be had here).
package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface IDeviceHardwareFindListener {
    void onFind(List<HgwBean> gwBeanList);
}
