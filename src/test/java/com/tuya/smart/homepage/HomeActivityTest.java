package com.tuya.smart.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.family.FamilyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private String shownTitle() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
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
    public void aUserWithoutHomesGetsTheDefaultHome() {
        TestCloud.signIn("u2");
        assertEquals(FamilyService.DEFAULT_HOME_NAME, shownTitle());
    }
}
