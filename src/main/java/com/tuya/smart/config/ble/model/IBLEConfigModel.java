package com.tuya.smart.config.ble.model;

import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.List;

/**
 * The BLE scan screen's model: b() scans, c() the devices found, a(bean) pairs one device, a(beans, type, step)
 * pairs devices together, a() forgets what was found.
 */
public interface IBLEConfigModel {
    void b();

    List<ScanDeviceBean> c();

    void a(ScanDeviceBean bean);

    void a(List<ScanDeviceBean> beans, String configType, int step);

    void a();
}
