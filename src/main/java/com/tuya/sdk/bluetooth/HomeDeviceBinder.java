/*
 * Adds a device to its home's cached device list. Nothing happens if the home or the device is
 * missing from the SDK's data cache, or if the device is already listed.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Puts a newly activated device into the SDK's copy of its home.
 */
public class HomeDeviceBinder {

    public static void bindDevice(long homeId, String devId) {
        HomeBean home = TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (home == null || device == null) {
            return;
        }
        // Matching on device id keeps the list free of duplicates when bindDevice runs again for
        // the same device.
        for (DeviceBean bean : home.getDeviceList()) {
            if (devId.equals(bean.getDevId())) {
                return;
            }
        }
        home.getDeviceList().add(device);
    }
}
