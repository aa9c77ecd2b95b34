// Stand-in for the maker's home SDK bean (can't be had here): a device in a share.
package com.tuya.smart.home.sdk.bean;

public class DeviceShareBean {
    private String devId;
    private String deviceName;
    private String homeName;
    private String iconUrl;
    private String room;
    private boolean share;
    private boolean tempShare;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setTempShare(boolean tempShare) {
        this.tempShare = tempShare;
    }
}
