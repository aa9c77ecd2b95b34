package com.tuya.smart.activator.core.api.listener;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * How activating a device goes: a(DeviceBean) activated, a(limit) refused by a limit, a(error) failed,
 * a(devId) / b(devId) the device was found / bound.
 */
public interface ITyDeviceActiveListener {
    void a(DeviceBean deviceBean);

    void a(TyDeviceActiveLimitBean limitBean);

    void a(TyDeviceActiveErrorBean errorBean);

    void a(String devId);

    void b(String devId);
}
