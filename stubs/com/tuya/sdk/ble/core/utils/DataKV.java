// Stand-in for the maker's BLE SDK key-value store (can't be had here): the app's shared preferences.
package com.tuya.sdk.ble.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

/**
 * Saves strings and long times in one private preferences file; unknown keys read back empty or 0.
 */
public class DataKV {
    public static final DataKV INSTANCE = new DataKV();

    private SharedPreferences preferences() {
        return TuyaSmartSdk.getApplication().getSharedPreferences("tuya_ble_kv", Context.MODE_PRIVATE);
    }

    public void saveV(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getV(String key) {
        return preferences().getString(key, "");
    }

    public void saveUpdateTime(String key, long time) {
        preferences().edit().putLong(key, time).apply();
    }

    public long getUpdateTime(String key) {
        return preferences().getLong(key, 0);
    }
}
