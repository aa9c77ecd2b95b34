// Stand-in for the maker's BLE SDK (can't be had here): the cloud's certificate for the double authentication of a device.
package com.tuya.sdk.ble.core.connect.bean;

public class SecurityServerCert {
    public String publicKey;
    public String caSignature;

    public String getPublicKey() {
        return publicKey;
    }

    public String getCaSignature() {
        return caSignature;
    }
}
