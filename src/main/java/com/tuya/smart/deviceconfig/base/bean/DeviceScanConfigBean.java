/*
 * Plain holder with no logic: each getter returns what its setter last stored, and nothing is
 * checked or copied on the way in or out. Every reference field starts as null and the type as 0,
 * so readers must expect parts that were never set.
 */
package com.tuya.smart.deviceconfig.base.bean;

import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * A device that pairing found or activated (type 1: Wi-Fi, 8: Zigbee sub-device), or that a limit refused.
 */
public class DeviceScanConfigBean {
    /**
     * Stays 0 until set, which matches neither of the types listed above.
     */
    private int deviceType;
    private String deviceConfigId;
    private String deviceConfigName;
    private String deviceConfigIcon;
    private ActiveTokenBean activeTokenBean;
    private DeviceBean deviceBean;
    /**
     * The only field typed for an activation-limit response; it stays null unless set.
     */
    private TyDeviceActiveLimitBean errorRespBean;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceConfigId() {
        return deviceConfigId;
    }

    public void setDeviceConfigId(String deviceConfigId) {
        this.deviceConfigId = deviceConfigId;
    }

    public String getDeviceConfigName() {
        return deviceConfigName;
    }

    public void setDeviceConfigName(String deviceConfigName) {
        this.deviceConfigName = deviceConfigName;
    }

    public String getDeviceConfigIcon() {
        return deviceConfigIcon;
    }

    public void setDeviceConfigIcon(String deviceConfigIcon) {
        this.deviceConfigIcon = deviceConfigIcon;
    }

    public ActiveTokenBean getActiveTokenBean() {
        return activeTokenBean;
    }

    public void setActiveTokenBean(ActiveTokenBean activeTokenBean) {
        this.activeTokenBean = activeTokenBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public TyDeviceActiveLimitBean getErrorRespBean() {
        return errorRespBean;
    }

    public void setErrorRespBean(TyDeviceActiveLimitBean errorRespBean) {
        this.errorRespBean = errorRespBean;
    }
}
