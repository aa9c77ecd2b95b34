package com.tuya.sdk.geofence;

import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.sdk.api.ITuyaGeoFence;

/**
 * The geofence module's plug-in: the user's geofences in the cloud.
 */
public class GeoFencePlugin implements ITuyaGeoFencePlugin {

    @Override
    public ITuyaGeoFence getGeoFenceInstance() {
        return TuyaGeoFenceManager.getInstance();
    }
}
