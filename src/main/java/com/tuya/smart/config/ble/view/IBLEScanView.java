package com.tuya.smart.config.ble.view;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.config.ble.bean.ScanDevItemBean;

import java.util.List;

/**
 * The BLE scan screen: whether Bluetooth is on (if not, asks the user to turn it on), a device found, the devices
 * found now, the rows the screen shows.
 */
public interface IBLEScanView {
    /**
     * Check before scanning; false means Bluetooth is off and the user was asked to turn it on.
     */
    boolean checkBluetoothEnabled();

    void onDeviceFound(ScanDeviceBean bean);

    void updateDevices(List<ScanDeviceBean> beans);

    /**
     * The shown rows, kept apart from the ScanDeviceBean list given to updateDevices.
     */
    List<ScanDevItemBean> getDeviceItems();
}
