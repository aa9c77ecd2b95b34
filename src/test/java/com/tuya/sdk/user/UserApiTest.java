/*
 * Exercises the SDK's user calls against the in-memory cloud: logins by password, code or verified
 * phone, registration, account checks, profile updates, avatar upload and logout. Every call
 * answers on a callback, so each test passes an Answer and then blocks in waitFor until the
 * callback has fired. Each test starts from a reset cloud holding one account with phone 5550100.
 * Codes that the cloud sends are read back with TestCloud.sentCode.
 */
package com.tuya.sdk.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaUser;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.DeviceMqttChannel;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.LogoutHelper;

/** The SDK's user calls, as the app reaches them (TuyaHomeSdk.getUserInstance(), created at start). */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    /**
     * The SDK's user instance, shared by every call in a test.
     */
    private final TuyaUser sdk = TuyaHomeSdk.getUserInstance();

    /** What a callback was told: "ok" or "error" and the error code. */
    static class Answer implements IResultCallback, ILoginCallback, IValidateCallback, ICheckAccountCallback,
            IReNickNameCallback, IBooleanCallback, ILogoutCallback {
        /**
         * Null until a callback fires; then "ok", or "error " followed by the code, with the error
         * message dropped.
         */
        String result;

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onSuccess(User user) {
            result = "ok";
        }

        @Override
        public void onError(String code, String error) {
            result = "error " + code;
        }
    }

    /**
     * Polls for at most 500 rounds, each idling the main looper and then sleeping 10 ms while no
     * answer has come, so about five seconds at most. Work running on other threads gets time to
     * post its callback. A null return makes the caller's assertEquals fail, and an interrupt
     * becomes an AssertionError.
     */
    private static String waitFor(Answer answer) {
        for (int i = 0; i < 500 && answer.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.result == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return answer.result;
    }

    private static Answer answer() {
        return new Answer();
    }

    @Before
    public void account() {
        // Reset comes first so the freshly registered account is the only one in the cloud.
        Cloud.reset();
        TestCloud.register("1", "5550100", "secret");
    }

    /**
     * Requests a code for the registered phone and returns whatever code the cloud recorded as
     * sent to it.
     */
    private String sendCode() {
        Answer sent = answer();
        sdk.getValidateCode("1", "5550100", sent);
        assertEquals("ok", waitFor(sent));
        return TestCloud.sentCode("5550100");
    }

    @Test
    public void logoutClosesTheSessionForgetsTheUserAndStopsTheDeviceServices() {
        Answer login = answer();
        sdk.login("1", "5550100", "secret", login);
        assertEquals("ok", waitFor(login));
        // The device plugin is the MQTT channel; it is running after login and must be stopped by
        // logout.
        DeviceMqttChannel devices = (DeviceMqttChannel) PluginManager.service(ITuyaDevicePlugin.class);
        assertTrue(devices.isRunning());

        Answer logout = answer();
        // Logs out through LogoutHelper. Afterwards the session uid, the stored user, the login
        // flag and the device channel must all be cleared.
        LogoutHelper.logout(logout);
        assertEquals("ok", waitFor(logout));
        assertNull(Cloud.sessionUid());
        assertNull(sdk.getUser());
        assertFalse(sdk.isLogin());
        assertFalse(devices.isRunning());
    }

    @Test
    public void theUserStaysLoggedInWhenTheAppStartsAgain() {
        Answer login = answer();
        // loginByPassword takes the account's uid, looked up from the phone number, not the phone
        // number itself.
        sdk.loginByPassword(TestCloud.uid("5550100"), "secret", login);
        assertEquals("ok", waitFor(login));
        // Initialising the manager again acts as an app restart, and the user must come back from
        // what the login kept.
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(sdk.isLogin());
        assertEquals("5550100", sdk.getUser().getUsername());
    }

    @Test
    public void aCodeLogsInOnceAndAWrongOneIsRefused() {
        String code = sendCode();
        Answer wrong = answer();
        // Picks a code that surely differs from the real one: "111111" when the sent code is
        // "000000", else "000000".
        sdk.loginByValidateCode("1", "5550100", code.equals("000000") ? "111111" : "000000", wrong);
        assertEquals("error VALIDATE_CODE_WRONG", waitFor(wrong));
        Answer right = answer();
        sdk.loginByValidateCode("1", "5550100", code, right);
        assertEquals("ok", waitFor(right));
        Answer again = answer();
        // A code that has already logged in once is refused the second time.
        sdk.loginByValidateCode("1", "5550100", code, again);
        assertEquals("error VALIDATE_CODE_WRONG", waitFor(again));
    }

    @Test
    public void aVerifiedPhoneLogsInOnce() {
        Answer verify = answer();
        sdk.verifyValidateCode("5550100", sendCode(), verify);
        assertEquals("ok", waitFor(verify));
        Answer login = answer();
        sdk.loginByPhone("1", "5550100", login);
        assertEquals("ok", waitFor(login));
        Answer again = answer();
        sdk.loginByPhone("1", "5550100", again);
        // A verification allows one phone login; the next attempt needs a new verification and
        // gets NOT_VERIFIED.
        assertEquals("error NOT_VERIFIED", waitFor(again));
    }

    @Test
    public void registeringWithTheCodeLogsTheNewAccountIn() {
        Answer sent = answer();
        sdk.sendValidateCode("1", "bob@example.com", sent);
        assertEquals("ok", waitFor(sent));
        Answer register = answer();
        // Registering with the sent code also logs the new account in and makes it the current
        // user.
        sdk.registerWithCode("1", "bob@example.com", "pw", TestCloud.sentCode("bob@example.com"), register);
        assertEquals("ok", waitFor(register));
        assertEquals("bob@example.com", sdk.getUser().getEmail());
        assertTrue(sdk.isLogin());
    }

    @Test
    public void checkAccountTellsWhetherAccountAndPasswordMatch() {
        Answer right = answer();
        sdk.checkAccount("1", "5550100", "secret", right);
        assertEquals("ok", waitFor(right));
        Answer wrong = answer();
        sdk.checkAccount("1", "5550100", "guess", wrong);
        // Only the "error" prefix is checked, so any error code passes.
        assertTrue(waitFor(wrong).startsWith("error"));
    }

    @Test
    public void accountUpdatesReachTheCloudAndTheUserKept() {
        Answer login = answer();
        sdk.login("1", "5550100", "secret", login);
        waitFor(login);
        Answer zone = answer();
        // All three updates start before any wait, so each must land on the kept user whatever
        // order they finish in.
        sdk.updateTimeZone("Europe/Berlin", zone);
        Answer nick = answer();
        sdk.updateNickName("Ann", nick);
        Answer unit = answer();
        sdk.updateTempUnit(2, unit);
        assertEquals("ok", waitFor(zone));
        assertEquals("ok", waitFor(nick));
        assertEquals("ok", waitFor(unit));
        assertEquals("Ann", sdk.getUser().getNickName());
        assertEquals("Europe/Berlin", sdk.getUser().getTimezoneId());
        assertEquals(2, sdk.getUser().getTempUnit());

        // Changes the nickname in the cloud's users table only, so refreshUserInfo must fetch it;
        // the temperature unit set earlier stays 2.
        Cloud.<String, User>table("users").get(sdk.getUser().getUid()).setNickName("Annie");
        Answer refresh = answer();
        sdk.refreshUserInfo(refresh);
        assertEquals("ok", waitFor(refresh));
        assertEquals("Annie", sdk.getUser().getNickName());
        assertEquals(2, sdk.getUser().getTempUnit());
    }

    @Test
    public void theAvatarIsUploadedToTheCloudsStorageAndBecomesTheUsersPicture() throws Exception {
        Answer login = answer();
        sdk.login("1", "5550100", "secret", login);
        waitFor(login);
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Answer upload = answer();
        // The model is built directly, with the application and a new SafeHandler. The name
        // "me.jpg" ends the stored URL as /avatar/<uid>/me.jpg, and the files table keys the
        // uploaded bytes by that URL.
        new UserInfoModel(RuntimeEnvironment.getApplication(), new SafeHandler()).uploadAvatar("me.jpg", file, upload);
        assertEquals("ok", waitFor(upload));
        String url = sdk.getUser().getHeadPic();
        assertTrue(url.endsWith("/avatar/" + sdk.getUser().getUid() + "/me.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3}, Cloud.<String, byte[]>table("files").get(url));
    }

    @Test
    public void aNewAvatarTheStorageRefusesIsAnErrorAndTheOldOneStays() throws Exception {
        // Runs the previous test first, so an avatar with bytes 1, 2, 3 is already stored before
        // the new upload starts.
        theAvatarIsUploadedToTheCloudsStorageAndBecomesTheUsersPicture();
        String url = sdk.getUser().getHeadPic();
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{4, 5, 6});
        Answer upload = answer();
        new UserInfoModel(RuntimeEnvironment.getApplication(), new SafeHandler()).uploadAvatar("me.jpg", file, upload);
        Cloud.table("storageSigns").clear(); // the address signed for the upload has expired
        // The storage's refusal reaches the callback with code 403.
        assertEquals("error 403", waitFor(upload));
        // The refused upload leaves the earlier bytes at the same URL.
        assertArrayEquals(new byte[]{1, 2, 3}, Cloud.<String, byte[]>table("files").get(url));
    }
}
