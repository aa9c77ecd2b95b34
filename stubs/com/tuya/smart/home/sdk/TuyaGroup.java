// Stand-in for the maker's device SDK (can't be had here): a group of devices (plain or mesh) in the cloud stand-in;
// its DPs are published to each member.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

public class TuyaGroup implements ITuyaGroup, ITuyaBlueMeshGroup {
    private final long groupId;

    TuyaGroup(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void dismissGroup(IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.group.dismiss", "1.0");
        params.putPostData("groupId", groupId);
        CloudCall.send(params, null, callback);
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
