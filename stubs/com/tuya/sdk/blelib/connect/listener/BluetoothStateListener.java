// Stand-in for the maker's BLE GATT client library (can't be had here): the phone's Bluetooth switched on or off.
package com.tuya.sdk.blelib.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean isOn);
}
