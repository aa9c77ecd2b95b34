/*
 * Carries a refused device's uuid, display name and icon URL as mutable strings. Each stays null
 * until its setter runs, and nothing here checks them or loads the icon.
 */
package com.tuya.smart.activator.core.api.bean;

/**
 * A device the cloud refused to activate because of a limit.
 */
public class TyDeviceActiveLimitBean {
    private String uuid;
    private String name;
    private String iconUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
