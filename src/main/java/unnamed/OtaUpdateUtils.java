/*
 * Starts OTA update checks for a device, passing theme != 2 as the new-theme flag; any Throwable,
 * including linkage errors when the OTA library is absent, is only logged.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.panel.newota.manager.OTABaseCheckManager;

/**
 * 升级工具类
 */
public final class OtaUpdateUtils {
    public static void checkOta(Context context, String devId, int theme) {
        boolean isNewTheme = theme != 2;
        try {
            OTABaseCheckManager.check(context, devId, isNewTheme);
        } catch (Throwable e) {
            L.e("OTA", "tuyasmart-ota is unImplementation");
        }
    }

    public static void autoCheckOta(Context context, String devId) {
        try {
            // Uses the current theme from CameraThemeManager instead of a caller value, and passes
            // null for the third argument.
            OTABaseCheckManager.autoCheck(context, devId, null, CameraThemeManager.getCurrentTheme() != 2);
        } catch (Throwable e) {
            L.e("OTA", "tuyasmart-ota is unImplementation");
        }
    }
}
