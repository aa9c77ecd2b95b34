// Stand-in for the maker's phone utility (can't be had here): the phone's id (ANDROID_ID, or one made once and
// kept where the phone has none).
package com.tuya.smart.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PhoneUtil {
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences("tuya_phone", Context.MODE_PRIVATE);
            id = prefs.getString("id", UUID.randomUUID().toString());
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
