package com.tuya.smart.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.safety.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.Cloud;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Test
    public void meTabShowsTheUserAndOpensTheAccountPage() {
        TestCloud.signIn("u1");
        User account = Cloud.<String, User>table("users").get("u1");
        account.setNickName("Ann");
        account.setUsername("ann@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homepage_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nickname = home.findViewById(R.id.tv_nickname);
        assertEquals("Ann", nickname.getText().toString());
        assertEquals("ann@example.com", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        ((View) nickname.getParent().getParent()).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
    }
}
