/*
 * Signs test users into the test cloud, starts HomeActivity under Robolectric and checks three
 * things on screen: the title of the current home, a device row that opens its panel showing the
 * device's name and offline state, and the default home name for a user who owns no homes.
 */
package com.tuya.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.panelcaller.container.PanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.TestCloud;
import unnamed.TestViews;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private String shownTitle() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the main looper's queued tasks so that work posted after setup, such as filling in
        // the title, is done before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.homepage_title)).getText().toString();
    }

    @Test
    public void homeScreenShowsTheCurrentHome() {
        TestCloud.signIn("u1");
        TestCloud.home(7, "Sweet Home");
        assertEquals("Sweet Home", shownTitle());
    }

    @Test
    public void aDeviceOfTheHomeOpensItsPanel() {
        TestCloud.signIn("u1");
        TestCloud.device(TestCloud.home(7, "Home"), "plug", "Plug").setIsOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The device list fills asynchronously, so the test waits until it holds the single plug
        // row before clicking it.
        TestCloud.idleUntil(() -> TestViews.rows(home.findViewById(R.id.homepage_device_rv)).size() == 1);
        TestViews.rows(home.findViewById(R.id.homepage_device_rv)).get(0).performClick();
        // The click only records the started intent; building PanelActivity from that intent lets
        // the test inspect what the panel shows.
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(TestViews.shows(panel, "Plug"));
        assertTrue(TestViews.shows(panel, "Offline"));
    }

    @Test
    public void aUserWithoutHomesGetsTheDefaultHome() {
        TestCloud.signIn("u2");
        assertEquals(FamilyService.DEFAULT_HOME_NAME, shownTitle());
    }
}
