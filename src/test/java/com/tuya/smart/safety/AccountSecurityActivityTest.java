/*
 * Robolectric test that logs a phone account in, then checks the account menu rows and the region
 * name the screen caches.
 */
package com.tuya.smart.safety;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.CacheStore;
import unnamed.MenuRows;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountSecurityActivityTest {

    @Test
    public void accountMenuShowsTheAccountAndItsRegion() {
        // Clears all cloud tables first, because this test registers its own account instead of
        // using signIn.
        Cloud.reset();
        TestCloud.register("1", "5550100", "secret");
        // Login is asynchronous, and idling the main looper lets it complete.
        TuyaHomeSdk.getUserInstance().login("1", "5550100", "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        User account = Cloud.<String, User>table("users").get(TestCloud.uid("5550100"));
        account.setEmail("ann@example.com");
        // Region code AZ maps to "America" in the regions table, which is the value the screen
        // caches.
        account.getDomain().setRegionCode("AZ");
        Cloud.<String, String>table("regions").put("AZ", "America");
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertEquals("5550100", MenuRows.row(screen, "phoneNumber").getSubTitle());
        assertEquals("ann@example.com", MenuRows.row(screen, "email").getSubTitle());
        // The region row shows "United States/Canada" while the cached name is "America", so the
        // two values come from different sources.
        assertEquals("United States/Canada", MenuRows.row(screen, "region").getSubTitle());
        assertEquals("America", CacheStore.getString("tag_account_local", ""));
    }
}
