/*
 * Robolectric tests of the About screen. Its rows open web pages through ACTION_VIEW intents,
 * while the version check and rating answer with a toast or dialog on the same screen. One test
 * reaches the screen the way a user does, from the guide through the Me tab and Settings, instead
 * of building it directly.
 */
package com.tuya.smart.perosnal_about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tuya.com.personal_setting.SettingActivity;
import com.tuya.smart.R;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.base.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.MenuRows;

/**
 * A tall screen, so all menu rows are present.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AboutActivityTest {
    private AboutActivity about;

    @Before
    public void open() {
        TestCloud.signIn("u1");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void aboutUsOpensTheVendorPage() {
        // Rows are addressed by string id, such as "aboutUs".
        MenuRows.click(about, "aboutUs");
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example", page.getDataString());
    }

    @Test
    public void theAgreementsRowsFromTheMeTabOpenTheCloudsPages() {
        // The guide starts the home screen, and that intent is then used to build it.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.homepage_tab_me).performClick();
        ArrayList<View> settingsRow = new ArrayList<>();
        // Collects the views whose text is "Settings" and clicks the first match.
        home.getWindow().getDecorView().findViewsWithText(settingsRow, "Settings", View.FIND_VIEWS_WITH_TEXT);
        settingsRow.get(0).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        MenuRows.click(settings, "about");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        MenuRows.click(about, "privacy");
        // Each agreement row starts a view intent for its cloud page. The intent queue is drained
        // once per click.
        assertEquals("https://app.tuya.com/privacy", shadowOf(about).getNextStartedActivity().getDataString());
        MenuRows.click(about, "service");
        assertEquals("https://app.tuya.com/service", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkForUpdatesAndRateAnswerInPlace() {
        MenuRows.click(about, "checkVersion");
        // No release is in the cloud, so the check reports the installed version as the latest.
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        JSONObject release = new JSONObject();
        release.put("version", "3.21.0");
        // A release keyed by its version. The dialog title then shows that version.
        Cloud.<String, JSONObject>table("appReleases").put("3.21.0", release);
        MenuRows.click(about, "checkVersion");
        assertEquals("3.21.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        MenuRows.click(about, "rateUs");
        // Rating answers with a toast.
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
    }
}
