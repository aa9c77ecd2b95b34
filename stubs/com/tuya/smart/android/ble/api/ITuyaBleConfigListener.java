// Stand-in for the maker's BLE SDK API (can't be had here): the result of activating a BLE or BLE+Wi-Fi device.
package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaBleConfigListener {
    void onSuccess(DeviceBean deviceBean);

    void onFail(String code, String msg, Object handle);
}
