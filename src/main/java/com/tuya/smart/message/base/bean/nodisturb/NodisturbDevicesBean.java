/*
 * A plain holder for one device offered in a no-disturb setting: its ID, display name and icon
 * URL. Each is null until set, with no checks or derived values.
 */
package com.tuya.smart.message.base.bean.nodisturb;

/** A device whose alarms a no-disturb period can silence. */
public class NodisturbDevicesBean {
    private String devId;
    private String name;
    private String iconUrl;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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
}
