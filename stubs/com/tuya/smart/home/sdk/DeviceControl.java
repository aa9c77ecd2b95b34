// Stand-in for the maker's device control (devices can't be had here): a published DP lands in the device's state
// (the "devices" table of the cloud stand-in), as a device would report it back; a group's DPs land in each member.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class DeviceControl implements ITuyaDevice, ITuyaGroup {
    private final String devId;
    private final long groupId;

    DeviceControl(String devId, long groupId) {
        this.devId = devId;
        this.groupId = groupId;
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        Map<String, Object> values = JSON.parseObject(dps);
        List<DeviceBean> devices;
        if (devId != null) {
            DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            devices = device == null ? Collections.<DeviceBean>emptyList() : Collections.singletonList(device);
        } else {
            GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
            devices = group == null ? Collections.<DeviceBean>emptyList() : group.getDeviceBeans();
        }
        if (devices.isEmpty()) {
            if (callback != null) {
                callback.onError("DEVICE_NOT_EXIST", "no such device");
            }
            return;
        }
        for (DeviceBean device : devices) {
            synchronized (device) {
                device.getDps().putAll(values);
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
