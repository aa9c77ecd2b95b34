package com.tuya.smart.config.ble.bean;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

/**
 * A row of the BLE scan screen: a device found, and whether it is added.
 */
public class ScanDevItemBean {
    private final ScanDeviceBean device;
    private boolean bind;

    public ScanDevItemBean(ScanDeviceBean device) {
        this.device = device;
    }

    public String getId() {
        return device.getId();
    }

    public ScanDeviceBean getDevice() {
        return device;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
