// Stand-in for the maker's user SDK (can't be had here): the session's account ("users": uid -> User) and the
// cloud's data centres ("regions": server code -> name), read from the cloud stand-in.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IGetRegionCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Map;

import cloud.Cloud;

public class TuyaUser {

    public User getUser() {
        String uid = Cloud.sessionUid();
        return uid == null ? null : Cloud.<String, User>table("users").get(uid);
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /** The SDK reads the account from the cloud each time: a refresh only checks the session. */
    public void updateUserInfo(IResultCallback callback) {
        if (isLogin()) {
            callback.onSuccess();
        } else {
            callback.onError("USER_SESSION_INVALID", "session invalid, please log in");
        }
    }

    public void getRegionListWithCountryCode(String countryCode, IGetRegionCallback callback) {
        Region region = new Region();
        for (Map.Entry<String, String> entry : Cloud.<String, String>table("regions").entrySet()) {
            Region.Server server = new Region.Server();
            server.setServer(entry.getKey());
            server.setName(entry.getValue());
            region.getServers().add(server);
        }
        callback.onSuccess(region);
    }

    public void logout(ILogoutCallback callback) {
        Cloud.closeSession();
        callback.onSuccess();
    }
}
