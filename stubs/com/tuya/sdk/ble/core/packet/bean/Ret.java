// Stand-in for the maker's BLE SDK (can't be had here): one parsed frame of the V2 protocol: its function code, the device's sequence number and the reply.
package com.tuya.sdk.ble.core.packet.bean;

public class Ret {
    public int code;
    public int sn;
    public Reps reps;

    public Ret(int code, int sn, Reps reps) {
        this.code = code;
        this.sn = sn;
        this.reps = reps;
    }

    @Override
    public String toString() {
        return "Ret{code=" + code + ", sn=" + sn + ", reps=" + reps + "}";
    }
}
