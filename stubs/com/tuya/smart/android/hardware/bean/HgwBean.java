// Stand-in for the maker's hardware SDK bean (can't be had here): a device as it announces itself on the LAN.
package com.tuya.smart.android.hardware.bean;

import java.io.Serializable;

public class HgwBean implements Serializable {
    public String gwId;
    public String ip;
    public String productKey;
    public String version;
    public int active;
    public int mode;
    public boolean token;

    public HgwBean() {
    }

    public HgwBean(String gwId, String productKey, int active, int mode, boolean token) {
        this.gwId = gwId;
        this.productKey = productKey;
        this.active = active;
        this.mode = mode;
        this.token = token;
    }

    public String getGwId() {
        return gwId;
    }

    public String getIp() {
        return ip;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getVersion() {
        return version;
    }

    public int getActive() {
        return active;
    }

    public int getMode() {
        return mode;
    }

    public boolean isToken() {
        return token;
    }
}
