// Stand-in for the maker's BLE SDK (can't be had here): a reply of the V2 protocol.
package com.tuya.sdk.ble.core.packet.bean;

public class DataTransferRep extends Reps {
    public byte[] value;
}
