package com.tuya.sdk.geofence.google;

import com.tuya.sdk.geofence.GoogleGeoFenceOperator;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;

/**
 * The Google geofence module's plug-in: registers the geofences with Play services.
 */
public class GoogleGeoFencePlugin implements ITuyaGeoFenceOperatePlugin {

    @Override
    public ITuyaGeoFenceOperate getGeoFenceOperateInstance() {
        return GoogleGeoFenceOperator.getInstance();
    }
}
