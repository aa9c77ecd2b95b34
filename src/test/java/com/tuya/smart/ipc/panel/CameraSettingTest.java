/*
 * Tests the camera settings list opened from a camera panel: temperature shown in Fahrenheit or
 * Celsius depending on the SIM's country, sharing held back for temporary users in favour of
 * sign-in, and camera themes taken from the cloud's panel configuration. Services are swapped in
 * through the AppServices registry so that calls to them can be recorded.
 */
package com.tuya.smart.ipc.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.panel.activity.CameraSettingActivity;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloud.Cloud;
import cloud.TestCameras;
import cloud.TestCloud;
import unnamed.AppServices;
import unnamed.BaseRouteService;
import unnamed.CameraThemeManager;
import unnamed.PanelThemeManager;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {
    private DeviceBean camera;

    @Before
    public void setUp() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        camera = TestCameras.camera(home, "cam1", "Garden");
    }

    /** Opens the camera's panel and, from it, the settings. */
    private Activity openSettings() {
        return TestCameras.fromPanel("cam1", R.id.camera_panel_settings, CameraSettingActivity.class).get();
    }

    private static TextView row(Activity settings, int index) {
        // Rows are the direct children of the list; the tests use index 2 as the temperature row
        // and index 3 as the share entry.
        return (TextView) ((ViewGroup) settings.findViewById(R.id.camera_list_items)).getChildAt(index);
    }

    @Test
    public void temperatureIsShownInTheUnitOfTheSimsCountry() {
        camera.getDps().put("temperature", "23.5");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("us");
        // With a US SIM, the 23.5 °C reading shows as 23.5 × 9 / 5 + 32 = 74.3 °F. A "cn" SIM
        // keeps Celsius, and a missing temperature data point shows dashes.
        assertEquals("Temperature: 74.3\u2109", row(openSettings(), 2).getText().toString());
        shadowOf(telephony).setSimCountryIso("cn");
        assertEquals("Temperature: 23.5\u2103", row(openSettings(), 2).getText().toString());
        camera.getDps().remove("temperature");
        assertEquals("Temperature: --", row(openSettings(), 2).getText().toString());
    }

    /**
     * Test login service whose temporary flag the test switches; it records each context it is
     * asked to sign in from instead of opening a sign-in screen.
     */
    static class LoginService extends LoginUserService {
        boolean temporary;
        final List<Context> loginAsked = new ArrayList<>();

        @Override
        public boolean isTemporaryUser() {
            return temporary;
        }

        @Override
        public void requireLogin(Context context) {
            loginAsked.add(context);
        }
    }

    @Test
    public void aTemporaryUserIsSentToSignInInsteadOfSharing() {
        LoginService login = new LoginService();
        login.temporary = true;
        // Registered under the login service's class name, which is where the settings screen
        // looks it up.
        AppServices.getRegistry().register(LoginUserService.class.getName(), login);
        final List<String> shared = new ArrayList<>();
        // Replaces the device_share route with one that collects the devId of each bundle routed
        // to it.
        AppServices.getRegistry().register("device_share", new BaseRouteService() {
            @Override
            public void route(Context context, String path, Bundle bundle, int requestCode) {
                shared.add(bundle.getString("devId"));
            }
        });
        Activity settings = openSettings();
        row(settings, 3).performClick();
        assertEquals(1, login.loginAsked.size());
        // A temporary user is sent to sign in, and nothing is shared.
        assertEquals(0, shared.size());

        login.temporary = false;
        row(settings, 3).performClick();
        // Once the user is no longer temporary, the same tap shares cam1 and asks for no further
        // login.
        assertEquals(1, login.loginAsked.size());
        assertEquals("cam1", shared.get(0));
    }

    @Test
    public void theCloudsPanelConfigurationSetsTheCameraThemes() {
        Cloud.<String, JSONObject>table("cameraConfig").put("cam1",
                new JSONObject().fluentPut("settingTheme", "0").fluentPut("settingPanelVersion", "0"));
        openSettings();
        // With this configuration the test expects the new camera theme style and panel theme 1.
        assertEquals(R.style.newCameraTheme, CameraThemeManager.getThemeStyle());
        assertEquals(1, PanelThemeManager.getTheme());
    }
}
