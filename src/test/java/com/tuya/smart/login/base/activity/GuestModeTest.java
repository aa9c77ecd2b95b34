/*
 * Robolectric tests of guest mode as started from the login guide. They cover logging in as a
 * temporary user and being refused without a network. They also cover the pages linked from the
 * guide and the screen that explains guest mode. Finally, they check that a guest is asked to
 * complete the account and can do so by registering. The Screens helper starts each opened
 * Activity from the Intent its opener started, and the cloud is reset before every test.
 */
package com.tuya.smart.login.base.activity;

import static com.tuya.smart.login.base.activity.Screens.click;
import static com.tuya.smart.login.base.activity.Screens.launch;
import static com.tuya.smart.login.base.activity.Screens.next;
import static com.tuya.smart.login.base.activity.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.AppServices;

@RunWith(RobolectricTestRunner.class)
public class GuestModeTest {

    @Before
    public void newCloud() {
        Cloud.reset();
    }

    /**
     * Looks up the login service under the fully qualified name of its interface; the tests use it
     * to ask whether the current user is temporary.
     */
    private static LoginUserService loginService() {
        return AppServices.getService(LoginUserService.class.getName());
    }

    /**
     * Returns the text of the first child of the features list, which on both the explanation
     * screen and the complete-account screen is the heading.
     */
    private static String featureTitle(Activity screen) {
        return ((TextView) ((LinearLayout) screen.findViewById(R.id.login_features)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aGuestLogsInFromTheLauncher() {
        Activity guide = launch();
        click(guide, R.id.login_guest);
        assertEquals(HomeActivity.class.getName(), opened(guide));
        // The guest gets a real session: the SDK user's uid matches the cloud's session uid, and
        // the service marks the user as temporary.
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        assertEquals(TuyaHomeSdk.getUserInstance().getUser().getUid(), Cloud.sessionUid());
        assertTrue(loginService().isTemporaryUser());
    }

    @Test
    public void withoutNetworkTheGuestIsToldAndStaysOut() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the guest click fails before any login, so a toast tells the
        // user and the session stays empty.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity guide = launch();
        click(guide, R.id.login_guest);
        assertEquals("No network. Please check your connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
    }

    @Test
    public void theGuideOpensThePrivacyPolicy() {
        Activity guide = launch();
        click(guide, R.id.login_privacy);
        assertEquals("https://app.tuya.com/privacy", shadowOf(guide).getNextStartedActivity().getDataString());
    }

    @Test
    public void guestModeExplainedListsTheFeaturesAndLogsInAsGuest() {
        Activity guide = launch();
        click(guide, R.id.login_guest_info);
        ExperienceInformActivity experience = next(guide);
        assertEquals("Guest mode", featureTitle(experience));
        // The features list holds six children, the first of which is the Guest mode heading.
        assertEquals(6, ((LinearLayout) experience.findViewById(R.id.login_features)).getChildCount());
        click(experience, R.id.login_service);
        assertEquals("https://app.tuya.com/service", shadowOf(experience).getNextStartedActivity().getDataString());
        click(experience, R.id.login_guest);
        assertEquals(HomeActivity.class.getName(), opened(experience));
        assertTrue(loginService().isTemporaryUser());
    }

    @Test
    public void aGuestIsAskedToCompleteTheAccount() {
        Activity guide = launch();
        click(guide, R.id.login_guest);
        // For a temporary user, requireLogin opens the complete-account screen from the guide.
        loginService().requireLogin(guide);
        UserInfoCompleteActivity complete = next(guide);
        assertEquals("Complete your account", featureTitle(complete));
        click(complete, R.id.login_privacy);
        assertEquals("https://app.tuya.com/privacy", shadowOf(complete).getNextStartedActivity().getDataString());
        click(complete, R.id.login_close);
        // Closing finishes the complete-account screen; nothing is asserted about the guest's
        // session after that.
        assertTrue(complete.isFinishing());
    }

    @Test
    public void aGuestCompletesTheAccountByRegistering() {
        Activity guide = launch();
        click(guide, R.id.login_guest);
        loginService().requireLogin(guide);
        UserInfoCompleteActivity complete = next(guide);
        click(complete, R.id.login_to_register);
        RegisterActivity register = next(complete);
        // Register is opened with experience set to true when a guest completes the account this
        // way.
        assertTrue(register.getIntent().getBooleanExtra("experience", false));
        Screens.type(register, R.id.login_account, "5550100");
        click(register, R.id.login_send_code);
        assertEquals("The verification code was sent.", ShadowToast.getTextOfLatestToast());
        // The code the cloud sent for this number is read back and typed in, as a user would copy
        // it.
        Screens.type(register, R.id.login_code, TestCloud.sentCode("5550100"));
        Screens.type(register, R.id.login_password, "secret");
        click(register, R.id.login_submit);
        assertEquals(HomeActivity.class.getName(), opened(register));
        // Once registered, the user is no longer temporary and the session belongs to the new
        // phone account's uid.
        assertFalse(loginService().isTemporaryUser());
        assertEquals("5550100", TuyaHomeSdk.getUserInstance().getUser().getUsername());
        assertEquals(TestCloud.uid("5550100"), Cloud.sessionUid());
    }
}
