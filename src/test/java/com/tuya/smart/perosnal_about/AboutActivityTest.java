package com.tuya.smart.perosnal_about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.MenuRows;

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
        MenuRows.click(about, "aboutUs");
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example", page.getDataString());
    }

    @Test
    public void checkForUpdatesAndRateAnswerInPlace() {
        MenuRows.click(about, "checkVersion");
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        JSONObject release = new JSONObject();
        release.put("version", "3.21.0");
        Cloud.<String, JSONObject>table("appReleases").put("3.21.0", release);
        MenuRows.click(about, "checkVersion");
        assertEquals("3.21.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        MenuRows.click(about, "rateUs");
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
    }
}
