package com.tuya.smart.safety;

import static org.junit.Assert.assertEquals;

import com.tuya.smart.android.user.bean.User;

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
        TestCloud.signIn("u1");
        User user = TestCloud.account("ann@example.com", "Ann");
        user.setMobile("5550100");
        user.setEmail("ann@example.com");
        user.setPhoneCode("1");
        user.getDomain().setRegionCode("AZ");
        Cloud.<String, String>table("regions").put("AZ", "America");
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertEquals("5550100", MenuRows.row(screen, "phoneNumber").getSubTitle());
        assertEquals("ann@example.com", MenuRows.row(screen, "email").getSubTitle());
        assertEquals("United States/Canada", MenuRows.row(screen, "region").getSubTitle());
        assertEquals("America", CacheStore.getString("tag_account_local", ""));
    }
}
