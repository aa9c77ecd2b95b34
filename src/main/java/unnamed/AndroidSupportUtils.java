package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tuya.smart.login.base.utils.CountryUtils;

/**
 * The phone's support for what some features need, and the user's country.
 */
public class AndroidSupportUtils {

    /** Whether this phone can serve what some scene conditions need (location for a geofence). */
    public static boolean isAndroidSupported() {
        return AppServices.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /** The phone code of the user's country. */
    public static String getCountryCode(Context context) {
        return CountryUtils.d(context).getCountryCode();
    }
}
