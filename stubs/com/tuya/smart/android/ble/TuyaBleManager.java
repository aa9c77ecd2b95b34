// Stand-in for the maker's BLE manager (can't be had here; the BLE part routes it to ConnectManager): one connect
// status listener per device. onDeviceStateChanged is the device's side: a device connects or its link breaks.
package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleConnectStatusListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaBleManager {
    private final Map<String, BleConnectStatusListener> listeners = new ConcurrentHashMap<>();

    public void registerDeviceConnectStatus(String devId, BleConnectStatusListener listener) {
        listeners.put(devId, listener);
    }

    public void onDeviceStateChanged(String devId, String status) {
        BleConnectStatusListener listener = listeners.get(devId);
        if (listener != null) {
            listener.onConnectStatusChanged(devId, status);
        }
    }
}
