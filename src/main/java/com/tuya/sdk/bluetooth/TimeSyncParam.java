package com.tuya.sdk.bluetooth;

/**
 * A device's time request (type 0 milliseconds, 1 calendar) and, once known, the time to answer it with.
 */
public class TimeSyncParam {
    private final int sn;
    private final int type;
    private Object value;

    public TimeSyncParam(int sn, int type) {
        this.sn = sn;
        this.type = type;
    }

    public int getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
