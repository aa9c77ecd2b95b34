// Stand-in for the maker's home SDK data cache (can't be had here): reads the cloud stand-in's homes, devices and groups.
package com.tuya.smart.home.sdk;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import cloud.Cloud;

public class TuyaHomeDataManager {

    public HomeBean getHomeBean(long homeId) {
        return Cloud.<Long, HomeBean>table("homes").get(homeId);
    }

    public DeviceBean getDeviceBean(String devId) {
        return Cloud.<String, DeviceBean>table("devices").get(devId);
    }

    public GroupBean getGroupBean(long groupId) {
        return Cloud.<Long, GroupBean>table("groups").get(groupId);
    }

    public List<DeviceBean> getHomeDeviceList(long homeId) {
        HomeBean home = getHomeBean(homeId);
        return home == null ? new ArrayList<>() : home.getDeviceList();
    }

    /** The room of the home that holds the device, or null. */
    public RoomBean getDeviceRoomBean(String devId) {
        for (HomeBean home : Cloud.<Long, HomeBean>table("homes").values()) {
            for (RoomBean room : home.getRooms()) {
                if (room.getDevIds().contains(devId)) {
                    return room;
                }
            }
        }
        return null;
    }
}
