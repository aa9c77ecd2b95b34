/*
 * Holds a share the user made, the type getUserShareInfo has the cloud's reply parsed into: the
 * remark name given to the share and the list of devices in it.
 */
package com.tuya.sdk.personal.bean;

import java.util.List;

/**
 * A share the user made, with its devices.
 */
public class UserShareInfoBean {
    private String remarkName;
    private List<DevShareBean> devices;

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public List<DevShareBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevShareBean> devices) {
        this.devices = devices;
    }
}
