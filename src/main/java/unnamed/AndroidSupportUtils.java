package unnamed;

import android.content.Context;

import com.tuya.smart.login.base.utils.CountryUtils;

public class AndroidSupportUtils {

    /** The phone code of the user's country. */
    public static String getCountryCode(Context context) {
        return CountryUtils.d(context).getCountryCode();
    }
}
