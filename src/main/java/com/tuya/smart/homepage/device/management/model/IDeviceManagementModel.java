package com.tuya.smart.homepage.device.management.model;

import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean;

import java.util.List;

/**
 * a(list) saves the order of the home's devices and groups; a(), b() and c() are the result codes of a saved
 * order, of a failed one and of a refreshed home.
 */
public interface IDeviceManagementModel {
    void a(List<DeviceAndGroupInHomeBean> list);

    int a();

    int b();

    int c();
}
