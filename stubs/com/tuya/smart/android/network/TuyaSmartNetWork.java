// Stand-in for the maker's network library (can't be had here): the context it was started with, and its HTTP
// client, whose uploads to the cloud's file storage reach the cloud stand-in (cloud.CloudStorage).
package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

import cloud.CloudStorage;
import okhttp3.OkHttpClient;

public class TuyaSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new CloudStorage()).build();
    /** The cloud region the SDK talks to (its code opens an activation token). */
    private static String region = "AY";

    public static String getRegion() {
        return region;
    }

    public static Context getAppContext() {
        return TuyaSmartSdk.getApplication();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** The cloud's switch to fall back to older device protocols. */
    public static Boolean needDemotion;

    public static boolean getNeedDemotion(boolean defaultValue) {
        return needDemotion == null ? defaultValue : needDemotion;
    }
}
