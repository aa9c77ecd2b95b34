/*
 * Drives the settings screen under Robolectric against a TestCloud session signed in as "u1"
 * before each test. Each test clicks menu rows through MenuRows and checks the effect on the push
 * service, the login state, the cache directory or the next started activity. Every test opens a
 * fresh activity with open(), so the rows reflect whatever state was set up before that call.
 */
package com.tuya.com.personal_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.multilingual.LanguageDebugActivity;
import com.tuya.smart.sdk.bean.push.PushStatusBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cloud.Cloud;
import cloud.Reply;
import cloud.TestCloud;
import unnamed.MenuRows;
import unnamed.PushPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingActivityTest {
    private User user;

    @Before
    public void signIn() {
        TestCloud.signIn("u1");
        // Kept in a field so a test can change this user's extras before it opens the activity.
        user = Cloud.<String, User>table("users").get("u1");
    }

    private SettingActivity open() {
        // setup() takes the activity through create, start and resume, so its menu rows exist
        // before the test clicks them.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pushRowTurnsPushOffInTheCloud() {
        SettingActivity settings = open();
        // The push row toggles: one click leaves the cloud reporting "0", and a second click
        // brings it back to "1".
        MenuRows.click(settings, "push");
        Reply<PushStatusBean> status = new Reply<>();
        TuyaHomeSdk.getPushInstance().getPushStatus(status);
        assertEquals("0", status.get().getIsPushEnable());
        MenuRows.click(settings, "push");
        Reply<PushStatusBean> again = new Reply<>();
        TuyaHomeSdk.getPushInstance().getPushStatus(again);
        assertEquals("1", again.get().getIsPushEnable());
    }

    @Test
    public void pushSwitchStaysWhenTheCloudRefuses() {
        SettingActivity settings = open();
        // With the session closed, the cloud call fails, and the locally stored push status must
        // stay at 1.
        Cloud.closeSession();
        MenuRows.click(settings, "push");
        assertEquals(1, PushPrefs.getPushStatus());
    }

    @Test
    public void logOut() {
        SettingActivity settings = open();
        MenuRows.click(settings, "logout");
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // The 4096 zero bytes give the cache a nonzero size, so the cache row's subtitle has
            // something to change from.
            out.write(new byte[4096]);
        }
        SettingActivity settings = open();
        String before = MenuRows.row(settings, "cache").getSubTitle().toString();
        MenuRows.click(settings, "cache");
        assertFalse(cached.exists());
        assertNotEquals(before, MenuRows.row(settings, "cache").getSubTitle().toString());
    }

    @Test
    public void onlyDevelopersGetTheLanguageDebugRow() {
        // Without the developer extra the row is absent; the second open() picks up the extra that
        // was set on the same user object.
        assertNull(MenuRows.row(open(), "language"));
        user.setExtras(Collections.singletonMap("developer", 1));
        SettingActivity settings = open();
        MenuRows.click(settings, "language");
        assertEquals(LanguageDebugActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
