// Stand-in for the maker's BLE SDK API (can't be had here): how a device a BLE scan found is paired.
package com.tuya.smart.android.ble.api;

public enum BleConfigType {
    /** One device on its own. */
    CONFIG_TYPE_SINGLE("config_type_single"),
    /** Mesh devices, paired together. */
    CONFIG_TYPE_TOGETHER("config_type_together"),
    CONFIG_TYPE_SIG_TOGETHER("config_type_sig_together"),
    /** A BLE+Wi-Fi device: it gets the Wi-Fi over BLE. */
    CONFIG_TYPE_WIFI("config_type_wifi"),
    /** The provider of a single BLE device. */
    PROVIDER_SINGLE_BLE("SingleBleProvider");

    private final String type;

    BleConfigType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
