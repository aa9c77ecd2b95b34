// Stand-in for the maker's SDK API (can't be had here): geofences registered with the system.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.List;

public interface ITuyaGeoFenceOperate {
    void addAllGeoFence(List<TuyaGeoFence> geoFences);

    void addGeoFence(int geoFenceTransition, LocationInfo info, OnTuyaGeoFenceStatusListener listener);

    void removeAllGeoFence(OnTuyaGeoFenceStatusListener listener);

    void removeGeoFence(String geoFenceId, OnTuyaGeoFenceStatusListener listener);
}
