// Stand-in for the maker's device SDK (can't be had here): posted on the SDK's event bus when a device was removed.
package com.tuya.smart.sdk.bean;

public class DeviceRemovedEvent {
    public final String devId;

    public DeviceRemovedEvent(String devId) {
        this.devId = devId;
    }
}
