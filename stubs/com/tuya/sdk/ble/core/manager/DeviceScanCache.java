// Stand-in for the maker's BLE SDK (can't be had here): the devices the last scans found, bound and not bound.
package com.tuya.sdk.ble.core.manager;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceScanCache {
    public static final DeviceScanCache INSTANCE = new DeviceScanCache();
    public final List<BLEScanDevBean> mBindDeviceList = new CopyOnWriteArrayList<>();
    public final List<BLEScanDevBean> mUnbindDeviceList = new CopyOnWriteArrayList<>();
}
