// Stand-in for the maker's BLE SDK (can't be had here): a reply of the V2 protocol.
package com.tuya.sdk.ble.core.packet.bean;

public class SecurityAuth1Rep extends Reps {
    public int state;
    public String deviceRandom;
}
