package unnamed;

import android.content.Context;

/**
 * The app's build configuration.
 */
public class AppConfig {
    public static boolean isDebug;

    public static Context getContext() {
        return AppServices.getApplication();
    }
}
