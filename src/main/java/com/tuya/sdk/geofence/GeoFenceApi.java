/*
 * Sends geofence transition reports to the cloud and fetches the account's geofence list. Both
 * calls go out asynchronously through the inherited Business request methods, and their results
 * are delivered to the caller's listener.
 */
package com.tuya.sdk.geofence;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;

public class GeoFenceApi extends Business {

    public static final String API_FENCE_REPORT = "tuya.m.linkage.pass.fence.report";

    public static final String API_FENCE_QUERY = "tuya.m.linkage.fence.query";

    public void reportFence(String fenceId, String action, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(API_FENCE_REPORT, "1.0");
        // Marks the request as needing the user session, as queryFences does too.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("fenceId", fenceId);
        apiParams.putPostData("action", action);
        this.asyncRequest(apiParams, Boolean.class, listener);
    }

    public void queryFences(ResultListener<ArrayList<TuyaGeoFence>> listener) {
        ApiParams apiParams = new ApiParams(API_FENCE_QUERY, "1.0");
        apiParams.setSessionRequire(true);
        this.asyncArrayList(apiParams, TuyaGeoFence.class, listener);
    }
}
