// Stand-in for the maker's home SDK bean (can't be had here): a share the user received, with its devices.
package com.tuya.smart.home.sdk.bean;

import java.util.List;

public class ShareReceivedUserDetailBean {
    private List<DeviceShareBean> devices;

    public List<DeviceShareBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceShareBean> devices) {
        this.devices = devices;
    }
}
