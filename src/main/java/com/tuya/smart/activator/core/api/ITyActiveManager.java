package com.tuya.smart.activator.core.api;

import unnamed.ActiveBuilder;

/**
 * Activates one device as its builder says; stopActive() stops.
 */
public interface ITyActiveManager {
    /**
     * Starts activating the device the builder describes.
     */
    void startActive(ActiveBuilder builder);

    void stopActive();
}
