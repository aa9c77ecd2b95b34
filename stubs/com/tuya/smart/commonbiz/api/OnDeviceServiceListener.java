// Stand-in for the maker's app framework device API (can't be had here): changes to the home's devices and groups.
package com.tuya.smart.commonbiz.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public interface OnDeviceServiceListener {
    void onDeviceRemoved(String devId);

    void onGroupDeviceChanged(long groupId, String devId);

    void onDeviceRenamed(String devId, String name);

    void onGroupChanged(long groupId);

    void onGroupRemoved(long groupId);

    void onDevicesAdded(List<String> devIds, boolean isGroup);

    void onDeviceListLoaded(List<DeviceBean> devices);

    void onGroupListLoaded(List<GroupBean> groups);

    void onDataChanged();
}
