/*
 * Fetches geofence records from the cloud and reports fence transitions back to it, through a
 * lazily created singleton. Each method builds a fresh GeoFenceApi per call and returns at once,
 * with results arriving in callbacks. batchRegisterGeoFenceFromRemote only hands the fetched list
 * to the caller's listener and registers nothing with the device itself. report sends an id and an
 * action and only logs the outcome.
 */
package com.tuya.sdk.geofence;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaGeoFence;
import com.tuya.smart.sdk.api.OnTuyaGeoFencesListener;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;

public class TuyaGeoFenceManager implements ITuyaGeoFence {

    public static final String TAG = TuyaGeoFenceManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    public static volatile TuyaGeoFenceManager instance;

    public TuyaGeoFenceManager() {
    }

    public static ITuyaGeoFence getInstance() {
        if (instance == null) {
            synchronized (TuyaGeoFenceManager.class) {
                if (instance == null) {
                    instance = new TuyaGeoFenceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void batchRegisterGeoFenceFromRemote(final OnTuyaGeoFencesListener geoFencesListener) {
        GeoFenceApi geoFenceApi = new GeoFenceApi();
        geoFenceApi.queryFences(new Business.ResultListener<ArrayList<TuyaGeoFence>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse,
                                  ArrayList<TuyaGeoFence> geoFences, String errorMsg) {
                // The server's error message from bizResponse, not the errorMsg argument, is what
                // reaches onError.
                L.d(TAG, bizResponse.getErrorCode() + " " + bizResponse.getErrorMsg());
                if (geoFencesListener != null) {
                    geoFencesListener.onError(bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse,
                                  ArrayList<TuyaGeoFence> geoFences, String errorMsg) {
                L.d(TAG, bizResponse.getResult());
                if (geoFencesListener != null) {
                    // A successful query that yields a null list is passed on as an empty list, so
                    // listeners never receive null.
                    geoFencesListener.onSuccess(geoFences != null ? geoFences : new ArrayList<TuyaGeoFence>());
                }
            }
        });
    }

    @Override
    public void report(String geoFenceId, String action) {
        GeoFenceApi geoFenceApi = new GeoFenceApi();
        // A null or empty id skips the request entirely, with no log. action is sent unchecked,
        // and both outcomes are only logged, so callers get no feedback.
        if (!TextUtils.isEmpty(geoFenceId)) {
            geoFenceApi.reportFence(geoFenceId, action, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean result, String errorMsg) {
                    L.d(TAG, geoFenceId + " " + action + " report onFailure");
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean result, String errorMsg) {
                    L.d(TAG, geoFenceId + " " + action + " report onSuccess");
                }
            });
        }
    }
}
