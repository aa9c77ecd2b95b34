package com.tuya.smart.deviceconfig.base.eventbus.event;

/**
 * Marks who changes the pages of the pairing flow on its events.
 */
public interface DevConfigChangeFragmentEvent {
}
