package com.tuya.smart.scene.base.bean;

import java.io.Serializable;

/**
 * How many manual scenes and automations a home may hold.
 */
public class SceneNumLimitBean implements Serializable {
    private int manual;
    private int auto;

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }
}
