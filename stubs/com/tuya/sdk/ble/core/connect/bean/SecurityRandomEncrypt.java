// Stand-in for the maker's BLE SDK (can't be had here): a device's random, encrypted by the cloud.
package com.tuya.sdk.ble.core.connect.bean;

public class SecurityRandomEncrypt {
    public String encryptedVal;

    public String getEncryptedVal() {
        return encryptedVal;
    }
}
