/*
 * versionName is read once from the package manager when the class loads. environment is private
 * with no setter here, so getEnvironment always returns ONLINE.
 */
package unnamed;

import android.content.pm.PackageManager;

/**
 * The app's version and the cloud environment it runs against (release builds: online).
 */
public class AppEnvironment {
    /**
     * Computed at class load, so AppServices must already hold the application by then.
     */
    public static String versionName = readVersionName();
    private static EnvironmentConfig.EnvironmentType environment = EnvironmentConfig.EnvironmentType.ONLINE;

    public static EnvironmentConfig.EnvironmentType getEnvironment() {
        return environment;
    }

    private static String readVersionName() {
        try {
            return AppServices.getApplication().getPackageManager()
                    .getPackageInfo(AppServices.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unfound package yields an empty version string.
            return "";
        }
    }
}
