// Stand-in for the maker's device SDK bean (can't be had here): a group of devices.
package com.tuya.smart.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cloud.Cloud;

public class GroupBean implements Serializable {
    private long id;
    private String name;
    private String iconUrl;
    private String meshId;
    private int type;
    private List<String> devIds = new ArrayList<>();
    private int displayOrder;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public List<DeviceBean> getDeviceBeans() {
        List<DeviceBean> devices = new ArrayList<>();
        for (String devId : devIds) {
            DeviceBean device = Cloud.<String, DeviceBean>table("devices").get(devId);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
