package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices the app keeps between starts (the country last logged in with, the Wi-Fi passwords used for pairing, ...).
 */
public class DiscoverPrefs {

    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("discover_prefs", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
