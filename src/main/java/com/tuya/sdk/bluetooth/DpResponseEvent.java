package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;

/**
 * DPs a device reported, with the report's flag and the time the device gave (0: now).
 */
public class DpResponseEvent {
    public final int flag;
    public final int time;
    public final BLEDpResponseBean bean;

    public DpResponseEvent(int flag, int time, BLEDpResponseBean bean) {
        this.flag = flag;
        this.time = time;
        this.bean = bean;
    }
}
