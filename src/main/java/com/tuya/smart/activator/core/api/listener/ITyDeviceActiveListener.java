package com.tuya.smart.activator.core.api.listener;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * How activating a device goes: activated, refused by a limit, failed, the device was found / bound.
 */
public interface ITyDeviceActiveListener {
    void onActiveSuccess(DeviceBean deviceBean);

    void onActiveLimit(TyDeviceActiveLimitBean limitBean);

    void onActiveError(TyDeviceActiveErrorBean errorBean);

    /**
     * onDeviceFound and onDeviceBound carry only the device id; onActiveSuccess carries the whole
     * DeviceBean.
     */
    void onDeviceFound(String devId);

    void onDeviceBound(String devId);
}
