package com.tuya.sdk.bluetooth;

/**
 * A device asked for the time; the answer goes back with the request's sequence number.
 */
public interface DataConfig {
    void onTimeSyncRequest(TimeSyncParam param);
}
