/*
 * Plain holder that pairs one LAN gateway's hardware record with a separate id, a display name and
 * an icon. The four fields are independent: nothing keeps id in step with the gateway record, and
 * each stays null until its setter runs.
 */
package com.tuya.smart.deviceconfig.base.bean;

import com.tuya.smart.android.hardware.bean.HgwBean;

/**
 * A gateway found on the LAN, with its product's name and icon.
 */
public class GwInfoBean {
    private String id;
    private HgwBean hgwBean;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
