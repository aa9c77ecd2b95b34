// Stand-in for the maker's BLE scan library (can't be had here): what a scan is for (devices to add, or bound devices to connect).
package com.tuya.sdk.blescan;

public enum FilterTypeEnum {
    ADD, NORMAL
}
