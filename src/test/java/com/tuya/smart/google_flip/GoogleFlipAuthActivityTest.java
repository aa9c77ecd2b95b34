/*
 * Tests the account-linking screen that another app opens with the GOOGLE_FLIP action.
 * openFromGoogle resolves that intent through the package manager as the system would, builds
 * whatever activity the app registers for it, and idles the main looper. The tests check the code
 * returned for a signed-in user, the redirect of a signed-out user to the start screen, and the
 * help and home links.
 */
package com.tuya.smart.google_flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.google_flip.activity.GoogleFlipAuthActivity;
import com.tuya.smart.login.base.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.Cloud;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class GoogleFlipAuthActivityTest {

    /** Google's app opens the linking screen, as Android resolves its intent. */
    private GoogleFlipAuthActivity openFromGoogle(String deviceId) throws Exception {
        // setPackage limits resolution to this app; the deviceId extra is null when no device is
        // given.
        Intent intent = new Intent("com.tuya.smart.GOOGLE_FLIP").setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("deviceId", deviceId);
        // Takes the activity that the manifest registers for the action; a missing filter makes
        // resolveActivity return null and the test fails here.
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // asSubclass throws if the registered activity is not a GoogleFlipAuthActivity.
        GoogleFlipAuthActivity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(GoogleFlipAuthActivity.class), intent).setup().get();
        // Idling lets work posted during setup finish before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void googleGetsTheLoggedInUsersAuthCode() throws Exception {
        TestCloud.signIn("u1");
        GoogleFlipAuthActivity flip = openFromGoogle(null);
        String code = ((TextView) flip.findViewById(R.id.google_flip_code)).getText().toString();
        // The code on screen is a key in authCodes whose value is the signed-in user id.
        assertEquals("u1", Cloud.table("authCodes").get(code));
        assertEquals(Activity.RESULT_OK, shadowOf(flip).getResultCode());
        // The same code goes back to the caller with RESULT_OK in the AUTHORIZATION_CODE extra.
        assertEquals(code, shadowOf(flip).getResultIntent().getStringExtra("AUTHORIZATION_CODE"));
    }

    @Test
    public void aLoggedOutUserIsSentToTheStart() throws Exception {
        // After Cloud.reset no user is signed in.
        Cloud.reset();
        GoogleFlipAuthActivity flip = openFromGoogle(null);
        assertTrue(flip.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(flip).getNextStartedActivity().getComponent().getClassName());
        // No code is stored for a signed-out user.
        assertTrue(Cloud.table("authCodes").isEmpty());
    }

    @Test
    public void itsPagesOpenTheHelpForTheDeviceAndGoogleHome() throws Exception {
        TestCloud.signIn("u1");
        GoogleFlipAuthActivity flip = openFromGoogle("dev-7");
        flip.findViewById(R.id.google_flip_help).performClick();
        // The device id from the intent, dev-7, becomes the deviceid query parameter of the help
        // address.
        assertEquals("https://app.tuya.com/google/link-help?deviceid=dev-7", shadowOf(flip).getNextStartedActivity().getDataString());
        flip.findViewById(R.id.google_flip_home).performClick();
        assertEquals("https://home.google.com/", shadowOf(flip).getNextStartedActivity().getDataString());
        // Opening the home page also finishes the linking screen.
        assertTrue(flip.isFinishing());
    }
}
