// Stand-in for the maker's home SDK (can't be had here): the kind of page a share count is asked for.
package com.tuya.smart.home.sdk.bean;

public enum DeviceType {
    DEVICE, GROUP
}
