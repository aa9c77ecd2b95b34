/*
 * Keeps the registered geofence ids as one string set under a single key in the app's
 * "tuya_geofence" preferences. Each change copies the stored set, edits the copy and writes it
 * back.
 */
package com.tuya.sdk.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.sdk.TuyaSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the geofences this app has registered with the system, kept across restarts as the system keeps the fences.
 */
public abstract class BaseTuyaGeoFence {
    private static final String KEY_IDS = "geofence_ids";

    private SharedPreferences preferences() {
        return TuyaSdk.getApplication().getSharedPreferences("tuya_geofence", Context.MODE_PRIVATE);
    }

    protected synchronized boolean isExistGeoFenceByLocal(String geoFenceId) {
        // A missing key reads as an empty set, so every id counts as absent.
        return preferences().getStringSet(KEY_IDS, new HashSet<String>()).contains(geoFenceId);
    }

    protected synchronized void addGeoFenceByLocal(String geoFenceId) {
        // The set that getStringSet returns must not be changed in place, hence the copy. Adding
        // an id that is already there just writes the same set back.
        Set<String> ids = new HashSet<>(preferences().getStringSet(KEY_IDS, new HashSet<String>()));
        ids.add(geoFenceId);
        // apply() writes to disk in the background and does not report failure.
        preferences().edit().putStringSet(KEY_IDS, ids).apply();
    }

    protected synchronized void removeGeoFenceByLocal(String geoFenceId) {
        Set<String> ids = new HashSet<>(preferences().getStringSet(KEY_IDS, new HashSet<String>()));
        ids.remove(geoFenceId);
        preferences().edit().putStringSet(KEY_IDS, ids).apply();
    }

    protected synchronized void clearLocalGeoFenceIds() {
        // Afterwards every read sees an empty set.
        preferences().edit().remove(KEY_IDS).apply();
    }
}
