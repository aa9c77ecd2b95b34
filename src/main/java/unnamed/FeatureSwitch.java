package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's feature switches and links: a value the app's configuration stored overrides the built-in default.
 */
public class FeatureSwitch {
    private static SharedPreferences prefs() {
        return AppServices.getApplication().getSharedPreferences("feature_switch", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
