// Stand-in for the maker's BLE SDK API (can't be had here): progress and result of a firmware upgrade.
package com.tuya.smart.android.ble.api;

public interface OnBleUpgradeListener {
    void onUpgrade(int percent);

    void onSuccess();

    void onFail(String code, String msg);
}
