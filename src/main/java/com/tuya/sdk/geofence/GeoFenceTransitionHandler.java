/*
 * Turns a Play services geofence transition into either a server report or local cleanup.
 * handleTransition maps enter and exit to action strings and ignores other types. When the
 * geofence and user plugins resolve and a user is logged in, it reports the fence's request id
 * with the action. Otherwise it asks the operate plugin to remove that fence locally and only logs
 * the outcome. A shared instance is created lazily through the holder class.
 */
package com.tuya.sdk.geofence;

import com.google.android.gms.location.Geofence;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener;

public class GeoFenceTransitionHandler {

    public static final String TAG = "OooO0o0";

    public static String getTag() {
        return TAG;
    }

    public static GeoFenceTransitionHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public GeoFenceTransitionHandler() {

    }

    /**
     * Dwell or any other transition code is logged and dropped, so only enter and exit reach the
     * reporting path.
     */
    public void handleTransition(int geoFenceTransition, final Geofence geofence) {
        String action;
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            action = "enter";
        } else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            action = "exit";
        } else {
            L.d(TAG, String.format("Geofence transition error: invalid transition type %1$d",
                    geoFenceTransition));
            return;
        }

        // Either plugin may be absent, and in that case the event falls through to the removal
        // branch below.
        ITuyaGeoFencePlugin geoFencePlugin = PluginManager.service(ITuyaGeoFencePlugin.class);
        ITuyaUserPlugin userPlugin = PluginManager.service(ITuyaUserPlugin.class);

        // 正常通知
        if (geoFencePlugin != null && userPlugin != null
                && userPlugin.getUserInstance() != null && userPlugin.getUserInstance().isLogin()) {
            geoFencePlugin.getGeoFenceInstance().report(geofence.getRequestId(), action);
            return;
        }

        // 用户已经退出，本地移除围栏
        ITuyaGeoFenceOperatePlugin geoFenceOperatePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
        // If the operate plugin is also missing, the event is discarded without any log.
        if (geoFenceOperatePlugin != null) {
            final String transitionAction = action;
            geoFenceOperatePlugin.getGeoFenceOperateInstance().removeGeoFence(geofence.getRequestId(), new OnTuyaGeoFenceStatusListener() {
                @Override
                public void onFail(Exception exception) {
                    L.d(TAG, "user is logout,remove " + geofence.getRequestId() + " " + transitionAction + " geofence Fail");
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "user is logout,remove " + geofence.getRequestId() + " " + transitionAction + " geofence Success");
                }
            });
        }
    }

    /**
     * Holder idiom: the class is initialised, and the instance built, on the first getInstance
     * call.
     */
    public static class SingletonHolder {
        public static final GeoFenceTransitionHandler INSTANCE = new GeoFenceTransitionHandler();
    }
}
