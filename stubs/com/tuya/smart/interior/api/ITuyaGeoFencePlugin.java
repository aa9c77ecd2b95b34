// Stand-in for the maker's SDK plug-in API (can't be had here): the geofence plug-in.
package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.ITuyaGeoFence;

public interface ITuyaGeoFencePlugin {
    ITuyaGeoFence getGeoFenceInstance();
}
