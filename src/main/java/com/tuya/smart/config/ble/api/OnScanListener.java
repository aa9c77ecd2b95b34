package com.tuya.smart.config.ble.api;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

/**
 * A BLE scan for devices to pair: found one, cancelled, stopped, started.
 */
public interface OnScanListener {
    void onDeviceFound(ScanDeviceBean bean);

    /**
     * Cancel and stop are separate callbacks; a listener that cleans up when the scan ends needs
     * both.
     */
    void onScanCancel();

    void onScanStop();

    void onScanStart();
}
