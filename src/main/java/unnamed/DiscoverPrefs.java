package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps about what it found out (new versions, device discovery, the last country).
 */
public class DiscoverPrefs {
    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("discover_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void put(String key, Object value) {
        CacheStore.put(prefs(), key, value);
    }
}
