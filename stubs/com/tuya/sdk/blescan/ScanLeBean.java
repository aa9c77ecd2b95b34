// Stand-in for the maker's BLE scan library (can't be had here): one advertisement heard.
package com.tuya.sdk.blescan;

public class ScanLeBean {
    public String address;
    public String name;
    public byte[] scanRecord;
    public int rssi;
}
