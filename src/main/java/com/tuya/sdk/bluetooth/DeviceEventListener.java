/*
 * Declares callbacks for reporting device updates, state changes and events; every callback takes
 * the device ID string as its first argument.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface DeviceEventListener {
    void onDeviceUpdated(String devId, DeviceBean devInfoBean);

    void onDeviceStateChanged(String devId, String statusDesc);

    void onDeviceEvent(String devId, String code, String value, boolean sourceFlag);

    void onDeviceEventDetail(String devId, String code, String devName, boolean devState, String data, String value, Object extend);
}
