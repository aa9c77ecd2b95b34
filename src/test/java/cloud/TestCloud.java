package cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.function.BooleanSupplier;

/**
 * Puts into the cloud stand-in what a test needs before it starts: a signed-in account, a home, a device.
 */
public final class TestCloud {

    /** A new, empty cloud with the account logged in: its session open and the app holding the user. */
    public static void signIn(String uid) {
        // Wipes every table, so signIn comes before any other setup in a test.
        Cloud.reset();
        // The app holds a clone of the stored account carrying the session id.
        User loggedIn = (User) account(uid).clone();
        loggedIn.setSid(Cloud.openSession(uid));
        TuyaHomeSdk.getUserInstance().saveUser(loggedIn);
    }

    /** An account of the cloud, named by its uid. */
    public static User account(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setUsername(uid);
        user.setNickName(uid);
        // Replaces any account already stored under the same uid.
        Cloud.<String, User>table("users").put(uid, user);
        return user;
    }

    /** Registers an account the way a user would (the SDK's register call); the app stays logged out. */
    public static void register(String countryCode, String account, String password) {
        // With no callback, the outcome is read afterwards through uid() or sentCode().
        TuyaHomeSdk.getUserInstance().registerUser(countryCode, account, password, null);
    }

    /** The uid of a registered account. */
    public static String uid(String account) {
        return UserApis.find(account).getUid();
    }

    /** The verification code the cloud sent to the account (what the user reads in the message). */
    public static String sentCode(String account) {
        return Cloud.<String, String>table("codes").get(account);
    }

    /** A home of the signed-in account. */
    public static HomeBean home(long homeId, String name) {
        HomeBean home = new HomeBean();
        home.setHomeId(homeId);
        home.setName(name);
        Cloud.<Long, HomeBean>table("homes").put(homeId, home);
        // The owner is the current session's uid, so signIn must come first.
        Cloud.<Long, String>table("homeOwner").put(homeId, Cloud.sessionUid());
        return home;
    }

    /** A device already in the home. */
    public static DeviceBean device(HomeBean home, String devId, String name) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        // The device goes into both the home's list and the devices table.
        home.getDeviceList().add(device);
        Cloud.<String, DeviceBean>table("devices").put(devId, device);
        return device;
    }

    /** A group already in the home. */
    public static GroupBean group(HomeBean home, long groupId, String name) {
        GroupBean group = new GroupBean();
        group.setId(groupId);
        group.setName(name);
        home.getGroupList().add(group);
        Cloud.<Long, GroupBean>table("groups").put(groupId, group);
        return group;
    }

    /** Runs the main looper until the condition holds (work handed to the app's thread pool included). */
    public static void idleUntil(BooleanSupplier condition) {
        // 300 rounds with a 10 ms sleep between them, so the test fails after roughly 3 s plus the
        // idle time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives background threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
