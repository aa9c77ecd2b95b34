package com.tuya.smart.config.ble.activity;

import com.tuya.smart.deviceconfig.auto.fragment.ScanConfigWifiChooseFragment;

/**
 * The Wi-Fi a BLE+Wi-Fi device from the BLE scan screen is to join.
 */
public class BleWifiChooseFragment extends ScanConfigWifiChooseFragment {
}
