package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps across starts.
 */
public class CacheStore {

    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
