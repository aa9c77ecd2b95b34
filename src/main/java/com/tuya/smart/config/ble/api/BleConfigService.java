package com.tuya.smart.config.ble.api;

import unnamed.BaseSceneService;

/**
 * The BLE pairing module's service: a(includeBound, listener) scans for devices to pair, a() stops.
 */
public abstract class BleConfigService extends BaseSceneService {

    public abstract void a(boolean includeBindErrors, OnScanListener listener);

    public abstract void a();
}
