package com.tuya.smart.homepage.device.management.model;

import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean;

import java.util.List;

/**
 * sortDevices(list) saves the order of the home's devices and groups; sortSuccessCode(), sortFailureCode() and
 * homeRefreshedCode() are the result codes of a saved order, of a failed one and of a refreshed home.
 */
public interface IDeviceManagementModel {
    /**
     * The list's own order is the order saved, so pass it in the order the user arranged.
     */
    void sortDevices(List<DeviceAndGroupInHomeBean> list);

    int sortSuccessCode();

    int sortFailureCode();

    int homeRefreshedCode();
}
