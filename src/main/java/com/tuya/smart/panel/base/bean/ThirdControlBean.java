package com.tuya.smart.panel.base.bean;

/**
 * A third-party service that can control the device (e.g. a voice assistant).
 */
public class ThirdControlBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
