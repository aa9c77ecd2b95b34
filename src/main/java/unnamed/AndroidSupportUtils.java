package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.utils.CountryUtils;

import java.util.ArrayList;
import java.util.List;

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

    /** The countries the app offers, with their phone codes. */
    public static List<CountryBean> getCountryBeans(Context context) {
        List<CountryBean> countries = new ArrayList<>();
        for (CountryData country : CountryUtils.getCountries(context)) {
            countries.add(new CountryBean(country.getCountryCode(), country.getCountryName(), country.getCountryName()));
        }
        return countries;
    }
}
