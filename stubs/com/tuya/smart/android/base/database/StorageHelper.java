// Stand-in for the maker's SDK key-value storage (can't be had here): the SDK's SharedPreferences.
package com.tuya.smart.android.base.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

/**
 * Uses one private preferences file; writes apply in the background, and reads return the given
 * default when a key is missing.
 */
public class StorageHelper {
    private static SharedPreferences prefs() {
        return TuyaSmartSdk.getApplication().getSharedPreferences("tuya_storage", Context.MODE_PRIVATE);
    }

    public static int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
