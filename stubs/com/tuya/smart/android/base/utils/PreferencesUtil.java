// Stand-in for the maker's SDK preferences utility (can't be had here): the SDK's SharedPreferences.
package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class PreferencesUtil {
    private static SharedPreferences prefs() {
        return TuyaSmartSdk.getApplication().getSharedPreferences("tuya_sdk", Context.MODE_PRIVATE);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
