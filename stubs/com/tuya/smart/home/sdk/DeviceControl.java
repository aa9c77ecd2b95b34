// Stand-in for the maker's group control (devices can't be had here): a group's DPs are published to each member.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

class DeviceControl implements ITuyaGroup {
    private final long groupId;

    DeviceControl(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        if (group == null || group.getDeviceBeans().isEmpty()) {
            if (callback != null) {
                callback.onError("DEVICE_NOT_EXIST", "no such device");
            }
            return;
        }
        for (DeviceBean device : group.getDeviceBeans()) {
            TuyaDevice.onDpUpdate(device.getDevId(), dps);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
