/*
 * Turns each geofence broadcast into calls to the shared transition handler, one call per fence
 * that fired, and only logs an event that is missing or carries an error.
 */
package com.tuya.sdk.geofence.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.tuya.sdk.geofence.GeoFenceTransitionHandler;
import com.tuya.smart.android.common.utils.L;

/**
 * Receives the geofence transitions Play services sends to the fences' PendingIntent.
 */
public class GeoFenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // fromIntent gives null when the intent holds no geofencing event; that case and an error
        // both return here, so no transition is handled.
        if (event == null || event.hasError()) {
            L.d(GeoFenceTransitionHandler.TAG, "geofence event error " + (event == null ? "none" : event.getErrorCode()));
            return;
        }
        // One event can name several fences; each one is passed the event's single transition
        // type.
        for (Geofence geofence : event.getTriggeringGeofences()) {
            GeoFenceTransitionHandler.getInstance().handleTransition(event.getGeofenceTransition(), geofence);
        }
    }
}
