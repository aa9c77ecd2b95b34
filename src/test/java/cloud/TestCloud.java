package cloud;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Puts into the cloud stand-in what a test needs before it starts: a signed-in account, a home, a device.
 */
public final class TestCloud {

    /** A new, empty cloud with a session for the account. */
    public static void signIn(String uid) {
        Cloud.reset();
        Cloud.openSession(uid);
    }

    /** A home of the signed-in account. */
    public static HomeBean home(long homeId, String name) {
        HomeBean home = new HomeBean();
        home.setHomeId(homeId);
        home.setName(name);
        Cloud.<Long, HomeBean>table("homes").put(homeId, home);
        Cloud.<Long, String>table("homeOwner").put(homeId, Cloud.sessionUid());
        return home;
    }

    /** A device already in the home. */
    public static DeviceBean device(HomeBean home, String devId, String name) {
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setName(name);
        home.getDeviceList().add(device);
        Cloud.<String, DeviceBean>table("devices").put(devId, device);
        return device;
    }

    /** The signed-in account's profile. */
    public static User account(String username, String nickname) {
        User user = new User();
        user.setUid(Cloud.sessionUid());
        user.setUsername(username);
        user.setNickName(nickname);
        Cloud.<String, User>table("users").put(user.getUid(), user);
        return user;
    }
}
