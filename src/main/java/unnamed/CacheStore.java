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

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }
}
