// Stand-in for the maker's network library (can't be had here): the context it was started with.
package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class TuyaSmartNetWork {
    /** The cloud region the SDK talks to (its code opens an activation token). */
    private static String region = "AY";

    public static String getRegion() {
        return region;
    }

    public static Context getAppContext() {
        return TuyaSmartSdk.getApplication();
    }
}
