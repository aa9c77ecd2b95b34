package com.tuya.smart.config.ble.view;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.config.ble.bean.ScanDevItemBean;

import java.util.List;

/**
 * The BLE scan screen: a() whether Bluetooth is on (if not, asks the user to turn it on), a(bean) a device found,
 * a(beans) the devices found now, b() the rows the screen shows.
 */
public interface IBLEScanView {
    boolean a();

    void a(ScanDeviceBean bean);

    void a(List<ScanDeviceBean> beans);

    List<ScanDevItemBean> b();
}
