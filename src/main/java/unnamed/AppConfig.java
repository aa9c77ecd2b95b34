package unnamed;

import android.content.Context;

/**
 * The app's build settings.
 */
public class AppConfig {
    /** Whether the login screen keeps the last account typed (debug builds only). */
    public static boolean cacheCredentials;

    /** Whether this is a debug build (it shows the cloud environment in the version). */
    public static boolean isDebug;

    /**
     * The application context, so holding it keeps no activity alive.
     */
    public static Context getContext() {
        return AppServices.getApplication();
    }
}
