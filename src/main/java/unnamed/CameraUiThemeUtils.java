/*
 * Decides the setting and panel themes for a device: debug mode forces both to 2, otherwise values
 * cached in CameraPreferences are applied at once and a config request then overwrites the cache
 * and re-applies the themes on success. Strings "1" and "0" map to themes 2 and 1, and anything
 * else falls back to the ids the caller passed. The chosen setting theme is stored here and also
 * offered to CameraThemeManager as its default.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.ipc.debugtool.api.IPCDebugToolService;

import java.util.Map;

public final class CameraUiThemeUtils {

    /**
     * Last setting theme applied; stays 0 until setCurrentTheme runs.
     */
    private static int currentTheme;

    public static void loadThemeConfig(final Context context, CameraConfigRequester requester, final String devId, final int panelThemeId, final int settingThemeId) {
        IPCDebugToolService service = (IPCDebugToolService) AppServices.getRegistry().getService(IPCDebugToolService.class.getName());
        if (service != null && service.isDebugMode()) {
            // Empty strings fall through both parsers, so both themes become 2.
            applyTheme(2, 2, "", "");
            return;
        }

        final CameraPreferences prefs = new CameraPreferences(context, devId);
        String spTheme = prefs.getString("panelTheme", "");
        String spPanelVersion = prefs.getString("panelVersion", "");
        // Applying the cache first gives a theme before the request completes; on first use the
        // empty defaults fall back to the passed ids.
        applyTheme(panelThemeId, settingThemeId, spPanelVersion, spTheme);
        requester.requestConfig(devId, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                // On failure the cached themes stay in effect.
                L.d("CameraUIThemeUtils", "getCameraUIConfig onFailure");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                Map<String, Object> resultMap = JSONObject.toJavaObject(jsonObject, Map.class);
                String newPanelVersion = (String) resultMap.get("settingPanelVersion");
                String newSettingTheme = (String) resultMap.get("settingTheme");
                prefs.put("panelVersion", newPanelVersion);
                prefs.put("panelTheme", newSettingTheme);
                applyTheme(panelThemeId, settingThemeId, newPanelVersion, newSettingTheme);
            }
        });
    }

    private static void applyTheme(int panelTheme, int settingTheme, String panelVersion, String settingTheme2) {
        int setTheme = parseSettingTheme(settingTheme2, settingTheme);
        setCurrentTheme(setTheme);
        PanelThemeManager.setTheme(parsePanelTheme(panelVersion, panelTheme));
        L.d("CameraUIThemeUtils", "setting theme use: "
                + setTheme + ", panel use: " + PanelThemeManager.getTheme());
    }

    /**
     * Example: "0" gives 1, "1" gives 2, null or "2" gives defaultTheme.
     */
    private static int parseSettingTheme(String theme, int defaultTheme) {
        if ("1".equals(theme)) {
            return 2;
        } else if ("0".equals(theme)) {
            return 1;
        } else {
            return defaultTheme;
        }
    }

    private static int parsePanelTheme(String theme, int defaultTheme) {
        if ("1".equals(theme)) {
            return 2;
        } else if ("0".equals(theme)) {
            return 1;
        } else {
            return defaultTheme;
        }
    }

    public static int getCurrentTheme() {
        return currentTheme;
    }

    public static void setCurrentTheme(int theme) {
        CameraUiThemeUtils.currentTheme = theme;
        // The manager only takes this as its default while its stack is empty.
        CameraThemeManager.setDefaultTheme(theme);
    }
}
