/*
 * Saves the logged-in user as one JSON string under the key "user" in a private preferences file,
 * and reads it back with fastjson.
 */
package com.tuya.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.user.api.IUserStorage;
import com.tuya.smart.android.user.bean.User;

/**
 * The logged-in user as JSON in the app's preferences.
 */
public class UserStorage implements IUserStorage {
    private static final String KEY = "user";
    private final SharedPreferences prefs;

    public UserStorage(Context context) {
        prefs = context.getSharedPreferences("tuya_user", Context.MODE_PRIVATE);
    }

    @Override
    public User load() {
        // Gives null when nothing is stored, as before any store or after remove.
        String json = prefs.getString(KEY, null);
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    @Override
    public boolean store(User user) {
        // commit writes synchronously, and its boolean, true on success, is returned to the
        // caller.
        return prefs.edit().putString(KEY, JSON.toJSONString(user)).commit();
    }

    @Override
    public boolean remove() {
        return prefs.edit().remove(KEY).commit();
    }
}
