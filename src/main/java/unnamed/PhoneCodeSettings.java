package unnamed;

import android.content.Context;

import com.tuya.smart.android.base.bean.CountryBean;

/**
 * The phone codes (comma separated) of the countries whose phone numbers an account can bind: the app's countries.
 */
public class PhoneCodeSettings {
    public static String getCodes(Context context) {
        StringBuilder codes = new StringBuilder();
        for (CountryBean country : AndroidSupportUtils.getCountries(context)) {
            codes.append(codes.length() > 0 ? "," : "").append(country.getCode());
        }
        return codes.toString();
    }
}
