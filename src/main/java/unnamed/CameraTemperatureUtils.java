/*
 * Formats a Celsius temperature string for display, converting to Fahrenheit when the SIM
 * country's code, looked up in a resource array, is in a fixed set; also rounds sizes to tens.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tuya.smart.camera.base.R;

import java.text.DecimalFormat;

public final class CameraTemperatureUtils {
    /**
     * 获取国家码
     */
    private static String getSimCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager.getSimCountryIso().toUpperCase();
        // Each entry is split on commas; index 1 is matched against the upper-cased SIM ISO code
        // and index 0 returned, or an empty string when none match.
        String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(simCountry.trim())) {
                return g[0];
            }
        }
        return "";
    }

    public static String formatTemperature(Context context, String temp) {
        // Empty or "0" shows as "--".
        if (TextUtils.isEmpty(temp) || "0".equals(temp)) {
            return "--";
        }

        String countryCode = getSimCountryCode(context);
        if ("1".equals(countryCode)
                || "242".equals(countryCode)
                || "501".equals(countryCode)
                || "345".equals(countryCode)
                || "680".equals(countryCode)) {
            // 摄氏度换算成华氏度
            float temperature = Float.parseFloat(temp);
            // For example "25" gives 77, formatted as 77.0 with the Fahrenheit sign.
            float temperatureF = 1.8f * temperature + 32;
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(temperatureF) + "\u2109";
        } else {
            // 摄氏度
            return temp + "\u2103";
        }
    }

    public static int roundToTen(int size) {
        // Example: 25 gives round(2.4)=2, so 20; 26 gives round(2.5)=3, so 30; any size of 5 or
        // less gives 5.
        int times = Math.round((float) (size - 1) / 10.0F);
        return times < 1 ? 5 : times * 10;
    }
}
