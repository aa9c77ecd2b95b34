// Stand-in for the maker's BLE SDK (can't be had here): a reply the device sent, as the packet parser read it (not success when it could not be read).
package com.tuya.sdk.ble.core.packet.bean;

public class Reps {
    public boolean ok = true;

    public boolean success() {
        return ok;
    }

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
