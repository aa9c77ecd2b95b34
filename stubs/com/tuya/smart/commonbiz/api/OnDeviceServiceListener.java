// Stand-in for the maker's app framework device service (can't be had here): a(devId) a device was removed,
// a(groupId) a group was removed, a(devIds, isGroup) devices were added, ...
package com.tuya.smart.commonbiz.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public interface OnDeviceServiceListener {
    void a(String devId);

    void a(long groupId);

    void a(List<String> devIds, boolean isGroup);

    void a(List<DeviceBean> devices);

    void a(String devId, String name);

    void a_(long groupId, String devId);

    void b(long groupId);

    void b(List<GroupBean> groups);

    void o_();
}
