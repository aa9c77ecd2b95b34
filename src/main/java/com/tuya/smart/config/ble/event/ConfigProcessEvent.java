package com.tuya.smart.config.ble.event;

import unnamed.ConfigResultEvent;
import unnamed.ConfigStatusEvent;

/**
 * Hears the pairing flow on the SDK's event bus: a page's step (main thread) and how pairing ended.
 */
public interface ConfigProcessEvent {
    void onEventMainThread(ConfigStatusEvent event);

    void onEvent(ConfigResultEvent event);
}
