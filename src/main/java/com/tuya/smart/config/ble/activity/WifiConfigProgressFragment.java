package com.tuya.smart.config.ble.activity;

import com.tuya.smart.deviceconfig.auto.fragment.FreeScanDeviceBindFragment;

import unnamed.BaseBindDevicePresenter;
import unnamed.WifiBindDevicePresenter;

/**
 * The page of a BLE+Wi-Fi device while it gets the chosen Wi-Fi and comes online.
 */
public class WifiConfigProgressFragment extends FreeScanDeviceBindFragment {
    @Override
    protected BaseBindDevicePresenter createPresenter() {
        return new WifiBindDevicePresenter(getActivity(), this, this, getArguments().getString("key_device_uuid"));
    }
}
