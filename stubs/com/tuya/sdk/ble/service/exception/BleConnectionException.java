// Stand-in for the maker's BLE SDK (can't be had here): a request failed because the link is gone.
package com.tuya.sdk.ble.service.exception;

public class BleConnectionException extends Exception {
    public BleConnectionException(String message) {
        super(message);
    }
}
