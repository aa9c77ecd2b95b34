package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.bean.CountryBean;
import com.tuya.smart.login.base.utils.CountryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The phone's support for what some features need, and the user's country.
 */
public class AndroidSupportUtils {

    /** Whether this phone can serve what some scene conditions need (location for a geofence). */
    public static boolean isAndroidSupported() {
        // FEATURE_LOCATION is the system feature for any location support.
        return AppServices.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /** The phone code of the user's country. */
    public static String getCountryCode(Context context) {
        return CountryUtils.getDefaultCountry(context).getCountryCode();
    }

    /** The countries the app knows, with their phone codes (assets/countries.json). */
    public static ArrayList<CountryBean> getCountries(Context context) {
        // try-with-resources closes the asset stream, also on failure.
        try (InputStream in = context.getAssets().open("countries.json")) {
            // InputStream.readAllBytes needs Android API level 33.
            return new ArrayList<>(JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), CountryBean.class));
        } catch (IOException e) {
            ErrorReporter.report(context, e);
            // A failed read is reported and gives an empty list, never null.
            return new ArrayList<>();
        }
    }
}
