/*
 * Registers and removes circular geofences with Google Play location services, and keeps the local
 * id bookkeeping inherited from BaseTuyaGeoFence in step. After a successful add it records the
 * id, after a successful single removal it drops the id, and after a successful remove-all it
 * clears them. Remote fence records enter through addAllGeoFence and addGeoFenceFromRemote, which
 * turn the extra-info JSON into a LocationInfo and call addGeoFence. That method checks the
 * fine-location permission and the local ids, removes any fence with the same id, and then hands
 * off to doAddGeoFence. Every add uses one cached broadcast PendingIntent aimed at
 * GeoFenceReceiver, and the Play client is created on first use and kept. Outcomes reach callers
 * only asynchronously, through an optional OnTuyaGeoFenceStatusListener.
 */
package com.tuya.sdk.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.tuya.sdk.geofence.google.GeoFenceReceiver;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener;
import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.PlayGeofencingClient;
import unnamed.PlayLocationServices;

public class GoogleGeoFenceOperator extends BaseTuyaGeoFence implements ITuyaGeoFenceOperate {


    public static final String TAG = GoogleGeoFenceOperator.class.getSimpleName();
    /**
     * Null until the first add or remove call creates it, then reused by every later call.
     */
    public PlayGeofencingClient geofencingClient;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile GoogleGeoFenceOperator instance;
    public Context context;
    /**
     * Null until getGeoFencePendingIntent first runs, then shared by every add and by the
     * remove-all.
     */
    public PendingIntent geofencePendingIntent;

    /**
     * Reads the application context from TuyaSdk here, so that application must already be set
     * when getInstance is first called.
     */
    public GoogleGeoFenceOperator() {
        this.context = TuyaSdk.getApplication();
    }

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static ITuyaGeoFenceOperate getInstance() {
        if (instance == null) {
            synchronized (GoogleGeoFenceOperator.class) {
                if (instance == null) {
                    instance = new GoogleGeoFenceOperator();
                }
            }
        }
        return instance;
    }

    @Override
    public void addAllGeoFence(List<TuyaGeoFence> tuyaGeoFenceList) {
        // Each fence is handed off in turn and the loop does not wait. Adds finish asynchronously
        // and their failures are only logged, so this method reports nothing back, and a null list
        // throws NullPointerException here.
        for (TuyaGeoFence tuyaGeoFence : tuyaGeoFenceList) {
            addGeoFenceFromRemote(tuyaGeoFence);
        }
    }

    @Override
    public void addGeoFence(final int geoFenceTransition, final LocationInfo info,
                            final OnTuyaGeoFenceStatusListener statusListener) {
        try {
            // The fence id becomes the request id, which is also the key for removal by id and for
            // the local check. NEVER_EXPIRE keeps the fence until it is explicitly removed.
            final Geofence geofence = new Geofence.Builder().setRequestId(info.getGeoFenceId())
                    .setCircularRegion(info.getLat(), info.getLng(), info.getGeoFenceRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(geoFenceTransition).build();

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // An id already recorded locally counts as success without contacting Play
                // services. To change the centre or radius of an existing id, removeGeoFence must
                // run first.
                if (isExistGeoFenceByLocal(info.getGeoFenceId())) {
                    L.d(TAG, info.getGeoFenceId() + " is already register");
                    if (statusListener != null) {
                        statusListener.onSuccess();
                    }
                    return;
                }
                // 注册需要先移除
                removeGeoFence(info.getGeoFenceId(), new OnTuyaGeoFenceStatusListener() {
                    @Override
                    public void onFail(Exception e) {
                        doAddGeoFence(geofence, info, statusListener);
                    }

                    @Override
                    public void onSuccess() {
                        doAddGeoFence(geofence, info, statusListener);
                    }
                });
            } else {
                L.d(TAG, Manifest.permission.ACCESS_FINE_LOCATION + " is denied");
                if (statusListener != null) {
                    statusListener.onFail(new Exception("ACCESS_FINE_LOCATION is false"));
                }
            }
        } catch (Throwable e) {
            if (statusListener != null) {
                // Any Throwable, including one thrown while building the Geofence above, reaches
                // the listener wrapped in an Exception.
                statusListener.onFail(new Exception(e));
            }
        }
    }


    /**
     * Removing by PendingIntent drops every geofence registered with that intent. Because all adds
     * use the cached intent, this clears them all. Local ids are cleared only on success, after
     * the listener has been notified.
     */
    @Override
    public void removeAllGeoFence(final OnTuyaGeoFenceStatusListener statusListener) {
        try {
            if (geofencingClient == null) {
                geofencingClient = PlayLocationServices.getGeofencingClient(context);
            }
            geofencingClient.removeGeofences(getGeoFencePendingIntent())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (statusListener != null) {
                                statusListener.onFail(e);
                            }
                            L.d(TAG, "geofence remove all fail " + e.toString());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                            clearLocalGeoFenceIds();
                            L.d(TAG, "geofence remove all success");
                        }
                    });
        } catch (Throwable e) {
            if (statusListener != null) {
                statusListener.onFail(new Exception(e));
            }
        }
    }

    /**
     * Removes one fence by request id through a one-element list. The local id is dropped only in
     * the success callback, after the listener has already been told.
     */
    @Override
    public void removeGeoFence(final String geoFenceId, final OnTuyaGeoFenceStatusListener statusListener) {
        try {
            if (geofencingClient == null) {
                geofencingClient = PlayLocationServices.getGeofencingClient(context);
            }
            List<String> ids = new ArrayList<>();
            ids.add(geoFenceId);
            geofencingClient.removeGeofences(ids)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (statusListener != null) {
                                statusListener.onFail(e);
                            }
                            L.d(TAG, geoFenceId + " geofence remove fail" + e.toString());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                            removeGeoFenceByLocal(geoFenceId);
                            L.d(TAG, geoFenceId + " geofence remove success");
                        }
                    });
        } catch (Throwable e) {
            if (statusListener != null) {
                statusListener.onFail(new Exception(e));
            }
        }
    }

    /**
     * INITIAL_TRIGGER_ENTER makes Play services fire an enter transition at once if the device is
     * already inside the circle when it is added. Each request carries exactly one geofence.
     */
    private GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofence(geofence);
        return builder.build();
    }

    /**
     * Request code 0 with an explicit GeoFenceReceiver intent yields the same PendingIntent
     * identity each time. FLAG_UPDATE_CURRENT keeps an existing one and replaces its extras.
     * Caching it gives adds and the remove-all the same object.
     */
    private PendingIntent getGeoFencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, GeoFenceReceiver.class);
        geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return geofencePendingIntent;
    }

    private void doAddGeoFence(Geofence geofence, final LocationInfo info,
                               final OnTuyaGeoFenceStatusListener statusListener) {
        if (geofencingClient == null) {
            geofencingClient = PlayLocationServices.getGeofencingClient(context);
        }

        // This check repeats the one in addGeoFence because this method runs later, from the
        // removal callback, and the permission can change in between. addGeofences needs
        // ACCESS_FINE_LOCATION.
        if (ActivityCompat.checkSelfPermission(TuyaSdk.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            statusListener.onFail(new Exception("ACCESS_FINE_LOCATION is false"));
            return;
        }

        geofencingClient.addGeofences(buildGeofencingRequest(geofence), getGeoFencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        L.d(TAG, info.getGeoFenceId() + " geofence add success");
                        // The id is recorded before the listener hears of success, so a listener
                        // that calls addGeoFence again sees it as already registered.
                        addGeoFenceByLocal(info.getGeoFenceId());
                        if (statusListener != null) {
                            statusListener.onSuccess();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        L.d(TAG, info.getGeoFenceId() + " geofence add fail " + e.toString());
                        if (statusListener != null) {
                            statusListener.onFail(e);
                        }
                    }
                });
    }

    /**
     * Returns silently, with nothing registered or logged, when the fence id, the parsed extra
     * info, the center map, or either coordinate is missing.
     */
    private void addGeoFenceFromRemote(TuyaGeoFence fence) {
        if (fence.getFenceId() == null) {
            return;
        }
        final LocationInfo info = new LocationInfo();
        info.setGeoFenceId(fence.getFenceId());

        ConditionExtraInfoBean geoFenceInfo = JSON.parseObject(fence.getExtraInfo(),
                ConditionExtraInfoBean.class);
        if (geoFenceInfo == null) {
            return;
        }

        Map<String, Double> centerMap = geoFenceInfo.getCenter();
        if (centerMap == null) {
            return;
        }

        // The keys must be exactly "latitude" and "longitude". For example, a center of {latitude:
        // 30.0, longitude: 120.0} gives lat 30.0 and lng 120.0.
        Double latNum = centerMap.get("latitude");
        Double lngNum = centerMap.get("longitude");
        if (latNum == null || lngNum == null) {
            return;
        }

        info.setLat(latNum);
        info.setLng(lngNum);

        // The radius comes straight from the extra info. Any error building the Geofence is caught
        // in addGeoFence and then only logged by the listener below.
        info.setGeoFenceRadius(geoFenceInfo.getRadius());

        // Any expr containing "enter" gives an enter fence, and every other expr, such as one
        // containing only "exit", gives an exit fence. A single fence built here never watches
        // both transitions.
        final int transitionType = fence.getExpr().contains("enter") ? Geofence.GEOFENCE_TRANSITION_ENTER
                : Geofence.GEOFENCE_TRANSITION_EXIT;

        // This listener only logs. Outcomes are not passed back to the caller of addAllGeoFence.
        addGeoFence(transitionType, info, new OnTuyaGeoFenceStatusListener() {
            @Override
            public void onFail(Exception exception) {
                L.d(TAG, info.getGeoFenceId() + (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? " enter" : " exit")
                        + " add GeoFence Fail");
            }

            @Override
            public void onSuccess() {
                L.d(TAG, info.getGeoFenceId() + (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? " enter" : " exit")
                        + " add GeoFence success");
            }
        });
    }

    public static String getTag() {
        return TAG;
    }
}
