/*
 * Holds one flag telling whether pairing bound the device.
 */
package com.tuya.sdk.bluetooth;

public class PairResult {
    public boolean bindStatus;
}
