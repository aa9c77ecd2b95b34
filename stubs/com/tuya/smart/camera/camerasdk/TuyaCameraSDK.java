// Stand-in for the maker's IPC camera SDK (can't be had here): marks a camera reachable again after a device update.
package com.tuya.smart.camera.camerasdk;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaCameraSDK {
    public static void setRemoteOnline(String devId) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device != null) {
            device.setIsOnline(true);
        }
    }
}
