package com.tuya.smart.config.ble.api;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

/**
 * A BLE scan for devices to pair: a(bean) found one, a() cancelled, b() stopped, c() started.
 */
public interface OnScanListener {
    void a(ScanDeviceBean bean);

    void a();

    void b();

    void c();
}
