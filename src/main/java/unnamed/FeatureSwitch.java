/*
 * Reads string and boolean switches from the application's manifest meta-data. It falls back to
 * the caller's default when there is no meta-data, when the key is absent, or when the package
 * lookup fails. Each call asks the PackageManager again; nothing is cached.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings a build of the app may override in its manifest (application meta-data), else the defaults.
 */
public class FeatureSwitch {

    public static String getValue(String key, String defaultValue) {
        try {
            Bundle metaData = AppServices.getApplication().getPackageManager()
                    .getApplicationInfo(AppServices.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the key is present but holds a value of another type, Bundle.getString returns
            // null, not the default.
            return metaData != null && metaData.containsKey(key) ? metaData.getString(key) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        try {
            Bundle metaData = AppServices.getApplication().getPackageManager()
                    .getApplicationInfo(AppServices.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the key is present but holds a non-boolean value, Bundle.getBoolean returns
            // false, not the default.
            return metaData != null && metaData.containsKey(key) ? metaData.getBoolean(key) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
