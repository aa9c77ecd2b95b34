// Stand-in for the maker's SDK API (can't be had here): the user's geofences in the cloud.
package com.tuya.smart.sdk.api;

public interface ITuyaGeoFence {
    void batchRegisterGeoFenceFromRemote(OnTuyaGeoFencesListener listener);

    void report(String geoFenceId, String action);
}
