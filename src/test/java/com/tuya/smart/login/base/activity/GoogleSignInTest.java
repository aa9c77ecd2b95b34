/*
 * Robolectric tests of signing in with a Google account from the register screen. A helper follows
 * the launcher to register and clicks the Google button. It then catches the sign-in request
 * started for a result and feeds back the answer built by GoogleSignInService. The cloud is reset
 * before each test and every opened screen is closed after it. Outcomes are checked through the
 * SDK's login state and the cloud's thirdAccounts table.
 */
package com.tuya.smart.login.base.activity;

import static com.tuya.smart.login.base.activity.Screens.click;
import static com.tuya.smart.login.base.activity.Screens.idle;
import static com.tuya.smart.login.base.activity.Screens.launch;
import static com.tuya.smart.login.base.activity.Screens.next;
import static com.tuya.smart.login.base.activity.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cloud.Cloud;
import google.GoogleSignInService;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Before
    public void newCloud() {
        Cloud.reset();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** Register screen, Google button, and the sign-in screen's answer (that the user may leave before the login's answer). */
    private RegisterActivity signInWithGoogle(boolean leave) throws Exception {
        Activity guide = launch();
        click(guide, R.id.login_to_register);
        RegisterActivity register = next(guide);
        click(register, R.id.login_google);
        // The Google button starts a screen for a result with request code 1001. The test answers
        // that request directly instead of running the screen.
        ShadowActivity.IntentForResult signIn = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(1001, signIn.requestCode);
        // The answer reflects the account passed to setAccount, so each test chooses success or
        // failure before calling this helper.
        shadowOf(register).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInService.answer());
        // With leave set, every screen is closed after the answer arrives but before idling, so
        // the login's callbacks run once the register screen is gone.
        if (leave) {
            Screens.closeAll();
        }
        idle();
        return register;
    }

    @Test
    public void aGoogleAccountLogsInWithItsToken() throws Exception {
        GoogleSignInService.setAccount("g-1", "ann@gmail.com", "token-ann");
        RegisterActivity register = signInWithGoogle(false);
        assertEquals(HomeActivity.class.getName(), opened(register));
        // A successful login stores a thirdAccounts entry, keyed by gg: followed by the token,
        // that maps to the logged-in user's uid.
        assertEquals(TuyaHomeSdk.getUserInstance().getUser().getUid(), Cloud.<String, String>table("thirdAccounts").get("gg:token-ann"));
        assertEquals(Cloud.sessionUid(), TuyaHomeSdk.getUserInstance().getUser().getUid());
    }

    @Test
    public void withoutAGoogleAccountTheUserStaysOut() throws Exception {
        // With no account at all, sign-in counts as incomplete: a toast is shown, no login happens
        // and no mapping is stored.
        GoogleSignInService.setAccount(null, null, null);
        signInWithGoogle(false);
        assertEquals("Google sign-in did not complete.", ShadowToast.getTextOfLatestToast());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        assertTrue(Cloud.table("thirdAccounts").isEmpty());
    }

    @Test
    public void aTokenLoginFailingAfterTheUserLeftKeepsTheUserOut() throws Exception {
        // This account has no token, and the user leaves before the answer is handled; the check
        // is that no login and no mapping result.
        GoogleSignInService.setAccount("g-1", "ann@gmail.com", null);
        signInWithGoogle(true);
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        assertTrue(Cloud.table("thirdAccounts").isEmpty());
    }
}
