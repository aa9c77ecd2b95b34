package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings kept on the phone.
 */
public class DiscoverPrefs {
    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("discover_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
