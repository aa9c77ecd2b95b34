package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Keeps the SDK's copy of a BLE device current: whether it is reachable over BLE, and its DPs as it reports them
 * (which reach the device's DP listeners, as the cloud's reports do).
 */
public class DeviceStatusHelper {

    public static void updateStatus(String devId, boolean online) {
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (device != null) {
            device.setIsLocalOnline(online);
        }
    }

    public static void reportStatus(String devId, String dps) {
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (device != null) {
            device.getDps().putAll(JSON.parseObject(dps));
        }
        TuyaDevice.push(devId, listener -> listener.onDpUpdate(devId, dps));
    }
}
