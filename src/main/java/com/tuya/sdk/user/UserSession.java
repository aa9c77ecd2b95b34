/*
 * Describes session storage for the logged-in user: replaceable storage, saving, reading and
 * removing the user, token lookup and login state.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.IUserStorage;
import com.tuya.smart.android.user.bean.User;

public interface UserSession {

    void setStorage(IUserStorage storage);

    public boolean saveUser(User user);

    public User getUser();

    public String getToken();

    public boolean removeUser();

    public boolean isLogin();
}
