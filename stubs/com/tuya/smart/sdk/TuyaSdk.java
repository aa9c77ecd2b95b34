// Stand-in for the maker's device SDK entry (can't be had here): the Application and the SDK's event bus.
package com.tuya.smart.sdk;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tuya.smart.android.base.TuyaSmartSdk;

import de.greenrobot.event.EventBus;

public class TuyaSdk {
    public static Application getApplication() {
        return TuyaSmartSdk.getApplication();
    }

    public static EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }

    /** The phone's last known longitude, or null when there is none (or no location permission). */
    public static String getLongitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        Location location = lastLocation();
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    private static Location lastLocation() {
        LocationManager manager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
