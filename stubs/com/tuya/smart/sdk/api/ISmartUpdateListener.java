// Stand-in for the maker's device SDK (can't be had here): told when the home's scenes or collections change.
package com.tuya.smart.sdk.api;

public interface ISmartUpdateListener {
    void onSmartUpdateListener();

    void onCollectionsUpdateListener();
}
