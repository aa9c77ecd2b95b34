package com.tuya.smart.config.ble.api;

import unnamed.BaseSceneService;

/**
 * The BLE pairing module's service: scans for devices to pair, and stops.
 */
public abstract class BleConfigService extends BaseSceneService {

    /**
     * Results go to listener until stopScan.
     */
    public abstract void startScan(boolean includeBindErrors, OnScanListener listener);

    public abstract void stopScan();
}
