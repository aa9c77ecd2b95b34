// Stand-in for the maker's app framework device API (can't be had here): changes to the home's devices and groups.
// a(devId): device removed; a(devId, name): renamed; a(groupId): group removed; b(groupId), a_(groupId, devId):
// group changed; a(devIds, isGroup): devices added; a(devices), b(groups): lists loaded; o_(): all changed.
package com.tuya.smart.commonbiz.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public interface OnDeviceServiceListener {
    void a(String devId);

    void a_(long groupId, String devId);

    void a(String devId, String name);

    void b(long groupId);

    void a(long groupId);

    void a(List<String> devIds, boolean isGroup);

    void a(List<DeviceBean> devices);

    void b(List<GroupBean> groups);

    void o_();
}
