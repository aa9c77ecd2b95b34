// Stand-in for the maker's device SDK (can't be had here).
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();
}
