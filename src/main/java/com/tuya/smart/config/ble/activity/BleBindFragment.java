package com.tuya.smart.config.ble.activity;

import com.tuya.smart.deviceconfig.auto.fragment.FreeScanDeviceBindFragment;

import unnamed.BaseBindDevicePresenter;
import unnamed.BleBindPresenter;

/**
 * The page of a BLE device the scan found while it is bound into the home.
 */
public class BleBindFragment extends FreeScanDeviceBindFragment {
    @Override
    protected BaseBindDevicePresenter createPresenter() {
        return new BleBindPresenter(getActivity(), this, this, getArguments().getString("key_device_uuid"));
    }
}
