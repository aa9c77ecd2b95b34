package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.builder.BleConnectBuilder;

import java.util.Collections;

/**
 * Connects a bound device that has no connect task yet, before any other.
 */
public class ActivatorStarter {

    public void start(String devId) {
        ConnectManager.getInstance().addConnectTasks(Collections.singletonList(
                new BleConnectBuilder().setDevId(devId).setLevel(BleConnectBuilder.Level.FORCE).setDirectConnect(true)));
    }
}
