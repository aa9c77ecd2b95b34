package com.tuya.smart.config.ble;

import com.tuya.smart.config.ble.api.BleConfigService;
import com.tuya.smart.config.ble.api.OnScanListener;

import unnamed.BleConfigScanner;

/**
 * The BLE pairing module's service: a scan for the devices to add (a new scan: the devices found before are told
 * again), heard by one listener at a time.
 */
public class BleConfigServiceImpl extends BleConfigService {

    @Override
    public void startScan(boolean includeBindErrors, OnScanListener listener) {
        BleConfigScanner scanner = BleConfigScanner.getInstance();
        // Clearing first makes devices from an earlier scan reported again to the new listener.
        scanner.clearFoundIds();
        // Set before the scan starts, so every result reaches this listener.
        scanner.setScanListener(listener);
        scanner.startScan();
    }

    @Override
    public void stopScan() {
        BleConfigScanner.getInstance().stopScan();
    }
}
