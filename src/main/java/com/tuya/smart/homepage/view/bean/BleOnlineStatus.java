package com.tuya.smart.homepage.view.bean;

/** Whether a Bluetooth device is reachable from the phone; INVISIBLE for other devices. */
public enum BleOnlineStatus {
    INVISIBLE,
    BLE_ONLINE,
    BLE_OFFLINE
}
