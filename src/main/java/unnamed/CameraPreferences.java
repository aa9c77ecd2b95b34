/*
 * The instance and static methods share one preferences file. The per-device methods prefix each
 * key with devId and an underscore, so key mode on device d1 is stored as d1_mode.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cameras' local settings: per device (instance) or for the app (static).
 */
public class CameraPreferences {
    private static final String NAME = "ipc_camera_preferences";
    private final SharedPreferences prefs;
    private final String devId;

    public CameraPreferences(Context context, String devId) {
        this.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.devId = devId;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(devId + "_" + key, defValue);
    }

    public void put(String key, String value) {
        prefs.edit().putString(devId + "_" + key, value).apply();
    }

    private static SharedPreferences app() {
        return AppServices.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears the whole file, including every device's keys.
     */
    public static void clearAll() {
        app().edit().clear().apply();
    }

    /**
     * The key is used as given, with no device prefix. To remove one device's value, pass devId +
     * "_" + key.
     */
    public static void remove(String key) {
        app().edit().remove(key).apply();
    }
}
