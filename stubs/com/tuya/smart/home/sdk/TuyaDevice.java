// Stand-in for the maker's device SDK (can't be had here): a device, or a BLE mesh network, in the cloud stand-in.
// Removing a device posts a DeviceRemovedEvent on the SDK's event bus, as the real SDK tells its listeners.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceRemovedEvent;

public class TuyaDevice implements ITuyaDevice, ITuyaBlueMeshDevice {
    private final String id;

    TuyaDevice(String id) {
        this.id = id;
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        removeMeshSubDev(id, callback);
    }

    @Override
    public void removeMeshSubDev(final String devId, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.putPostData("devId", devId);
        CloudCall.send(params, () -> TuyaSdk.getEventBus().post(new DeviceRemovedEvent(devId)), callback);
    }
}
