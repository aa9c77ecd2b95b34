// Stand-in for the maker's SDK push types (can't be had here).
package com.tuya.smart.sdk.bean.push;

public enum PushType {
    PUSH_ALARM(0), PUSH_FAMILY(1), PUSH_NOTIFY(2), PUSH_MARKETING(4);

    private final int value;

    PushType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
