// Stand-in for the maker's home SDK bean (can't be had here): a home with its devices and groups. A device that joins
// or leaves the home's list is told to the home's status listeners, as the cloud's message would.
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.home.sdk.TuyaHome;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class HomeBean implements Serializable {
    private long homeId;
    private String name;
    private boolean admin = true;
    private List<DeviceBean> deviceList = new DeviceList();
    private List<GroupBean> groupList = new ArrayList<>();
    private List<RoomBean> rooms = new ArrayList<>();

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    /**
     * A list set here replaces DeviceList, so its changes reach no listener.
     */
    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

    private class DeviceList extends AbstractList<DeviceBean> implements Serializable {
        private final List<DeviceBean> devices = new ArrayList<>();

        @Override
        public DeviceBean get(int index) {
            return devices.get(index);
        }

        @Override
        public int size() {
            return devices.size();
        }

        @Override
        public DeviceBean set(int index, DeviceBean device) {
            return devices.set(index, device);
        }

        @Override
        public void add(int index, DeviceBean device) {
            devices.add(index, device);
            // Uses the homeId set at this moment.
            TuyaHome.onDeviceChanged(homeId, device.getDevId(), true);
        }

        @Override
        public DeviceBean remove(int index) {
            DeviceBean device = devices.remove(index);
            TuyaHome.onDeviceChanged(homeId, device.getDevId(), false);
            return device;
        }
    }
}
