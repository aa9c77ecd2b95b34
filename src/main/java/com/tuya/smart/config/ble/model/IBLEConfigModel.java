package com.tuya.smart.config.ble.model;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.List;

/**
 * The BLE scan screen's model: scans, the devices found, pairs one device, pairs devices together, forgets what
 * was found.
 */
public interface IBLEConfigModel {
    void startScan();

    List<ScanDeviceBean> getScannedDevices();

    void configDevice(ScanDeviceBean bean);

    /**
     * configType and step apply to every bean in the list.
     */
    void configDevices(List<ScanDeviceBean> beans, String configType, int step);

    /**
     * After this, getScannedDevices holds only devices found later.
     */
    void clearScannedDevices();
}
