package com.tuya.smart.activator.core.api;

import unnamed.ActiveBuilder;

/**
 * Activates one device as its builder says; a() stops.
 */
public interface ITyActiveManager {
    void a(ActiveBuilder builder);

    void a();
}
