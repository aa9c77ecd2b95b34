package unnamed;

import android.content.pm.PackageManager;

/**
 * Whether this phone can serve what some scene conditions need (location for a geofence).
 */
public class AndroidSupportUtils {

    public static boolean isAndroidSupported() {
        return AppServices.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }
}
