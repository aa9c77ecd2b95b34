// Stand-in for the maker's config SDK (can't be had here): how an un-activated device waits for its token.
package com.tuya.sdk.config.enums;

public enum GwModeEnum {
    EC(0), AP(1);

    private final int type;

    GwModeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
