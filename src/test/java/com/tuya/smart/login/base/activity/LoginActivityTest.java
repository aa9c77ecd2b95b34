/*
 * Robolectric tests of account login reached from the launcher. They cover phone and e-mail login
 * to the home screen and skipping the guide when already signed in. They also cover a wrong
 * password, choosing a country, credential caching and the agreement pages. Before each test the
 * cloud is reset and two accounts are registered, a phone number and an e-mail address, both with
 * password secret. Each screen is reached by starting the Intent its opener started.
 */
package com.tuya.smart.login.base.activity;

import static com.tuya.smart.login.base.activity.Screens.click;
import static com.tuya.smart.login.base.activity.Screens.launch;
import static com.tuya.smart.login.base.activity.Screens.next;
import static com.tuya.smart.login.base.activity.Screens.opened;
import static com.tuya.smart.login.base.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.AppConfig;
import unnamed.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void accounts() {
        Cloud.reset();
        TestCloud.register("1", "5550100", "secret");
        TestCloud.register("1", "ann@example.com", "secret");
    }

    /**
     * Clicks the guide's login button and starts the login screen it opened.
     */
    private LoginActivity loginScreen() {
        Activity guide = launch();
        click(guide, R.id.login_to_login);
        return next(guide);
    }

    /**
     * Fills in the account and password and submits; the submit click idles, so the login result
     * is handled before this returns.
     */
    private void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
    }

    @Test
    public void phoneLoginFromTheLauncherOpensTheHomeScreen() {
        LoginActivity login = loginScreen();
        logIn(login, "5550100", "secret");
        assertEquals(HomeActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
        assertEquals("5550100", TuyaHomeSdk.getUserInstance().getUser().getUsername());
        assertEquals(TuyaHomeSdk.getUserInstance().getUser().getUid(), Cloud.sessionUid());
    }

    @Test
    public void emailLoginOpensTheHomeScreen() {
        LoginActivity login = loginScreen();
        logIn(login, "ann@example.com", "secret");
        assertEquals(HomeActivity.class.getName(), opened(login));
        assertEquals("ann@example.com", TuyaHomeSdk.getUserInstance().getUser().getEmail());
    }

    @Test
    public void aBuildThatKeepsTheAccountTypedDoesNotKeepThePassword() {
        // cacheCredentials is a static flag, so it is switched back off in finally to keep later
        // tests from caching.
        AppConfig.cacheCredentials = true;
        try {
            logIn(loginScreen(), "5550100", "secret");
        } finally {
            AppConfig.cacheCredentials = false;
        }
        // With caching on, only the account is kept; no password is stored under its key.
        assertEquals("5550100", CacheStore.getString("cache_username"));
        assertNull(CacheStore.getString("cache_password"));
    }

    @Test
    public void aLoggedInUserGoesStraightToTheHomeScreen() {
        // When a session already exists, the launcher forwards to home and finishes without
        // showing the guide.
        TestCloud.signIn("u1");
        Activity guide = launch();
        assertEquals(HomeActivity.class.getName(), opened(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheFormCanBeSentAgain() {
        LoginActivity login = loginScreen();
        logIn(login, "5550100", "guess");
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // After a failed login the submit button is enabled again and the login screen stays open,
        // so the form can be sent again.
        assertTrue(login.findViewById(R.id.login_submit).isEnabled());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theCountryPickedIsTheLoginCountryAndIsKeptForTheNextStart() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_country);
        // The country picker is started for a result. The test builds the picker from that Intent,
        // clicks the row at position 1, and hands the picker's result code and Intent back to
        // login.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        CountryListActivity countries = Screens.start(pick.intent);
        ListView list = countries.findViewById(R.id.login_country_list);
        list.performItemClick(null, 1, 1);
        shadowOf(login).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("China +86", ((TextView) login.findViewById(R.id.login_country)).getText().toString());

        logIn(login, "5550100", "secret");
        // A new register screen shows the same country, so the choice is stored beyond the login
        // screen and kept for the next start.
        assertEquals("China +86", ((TextView) Screens.<RegisterActivity>start(new Intent(login, RegisterActivity.class))
                .findViewById(R.id.login_country)).getText().toString());
    }

    @Test
    public void theAgreementsOpenTheCloudsPages() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_privacy);
        Intent page = shadowOf(login).getNextStartedActivity();
        // Each agreement opens a view Intent for its page and passes the page name in the Title
        // extra.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.tuya.com/privacy", page.getDataString());
        assertEquals("Privacy Policy", page.getStringExtra("Title"));
        click(login, R.id.login_service);
        assertEquals("https://app.tuya.com/service", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
