/*
 * Builds the country list from a string array resource and picks a default country from it through
 * a fixed order of fallbacks.
 */
package com.tuya.smart.login.base.utils;

import android.content.Context;

import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.CountryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DiscoverPrefs;

public class CountryUtils {

    /** The countries the app offers (R.array.login_countries: "ISO|name|phone code"). */
    public static List<CountryData> getCountries(Context context) {
        List<CountryData> countries = new ArrayList<>();
        for (String entry : context.getResources().getStringArray(R.array.login_countries)) {
            // Each entry must have at least three parts. For "US|United States|1", the ISO code US
            // becomes the flag, United States becomes the name and 1 becomes the code.
            String[] parts = entry.split("\\|");
            countries.add(new CountryData(parts[1], parts[2], parts[0]));
        }
        return countries;
    }

    /** The default country: the one last logged in with, else the device's, else the first. */
    public static CountryData getDefaultCountry(Context context) {
        List<CountryData> countries = getCountries(context);
        // When no country code equals the saved code, the search falls through to the device
        // locale.
        String lastCode = DiscoverPrefs.getString("phoneCode");
        for (CountryData country : countries) {
            if (country.getCountryCode().equals(lastCode)) {
                return country;
            }
        }
        for (CountryData country : countries) {
            // The match ignores case, so a locale country "us" still selects the entry whose ISO
            // code is "US".
            if (country.getCountryFlagUrl().equalsIgnoreCase(Locale.getDefault().getCountry())) {
                return country;
            }
        }
        // Throws if the resource array is empty.
        return countries.get(0);
    }
}
