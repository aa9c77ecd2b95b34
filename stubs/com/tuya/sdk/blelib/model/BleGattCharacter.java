// Stand-in for the maker's BLE GATT client library (can't be had here): a discovered characteristic.
package com.tuya.sdk.blelib.model;

import java.util.UUID;

public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
