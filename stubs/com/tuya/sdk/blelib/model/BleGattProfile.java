// Stand-in for the maker's BLE GATT client library (can't be had here): the services a connected device offers.
package com.tuya.sdk.blelib.model;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BleGattService> services;

    public BleGattProfile(BleGattService... services) {
        this.services = Arrays.asList(services);
    }

    public List<BleGattService> getServices() {
        return services;
    }

    public BleGattService getService(UUID uuid) {
        for (BleGattService service : services) {
            if (service.getUUID().equals(uuid)) {
                return service;
            }
        }
        return null;
    }
}
