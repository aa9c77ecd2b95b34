/*
 * Reads and writes typed values in one private SharedPreferences file named cache_store, opened
 * through the application on each call. Writes use apply, so the new value is visible in memory at
 * once and reaches disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the app keeps between starts (cached cloud config, ...).
 */
public class CacheStore {

    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        // A key that was never set reads as 0, the same as a key set to 0. Use getLong(key,
        // defValue) to tell the two apart.
        return prefs().getLong(key, 0);
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // Returns null when the key is missing.
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void set(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
