package com.tuya.sdk.user;

import android.content.Context;

import com.tuya.smart.android.user.bean.User;

/**
 * Keeps the logged-in user (one for the whole app), in the app's preferences.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private UserSession session;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Binds the store to the app (the SDK's start). */
    public void init(Context context) {
        session = new UserSessionImpl(context, new UserStorage(context));
    }

    public User getUser() {
        return session.getUser();
    }

    public boolean saveUser(User user) {
        return session.saveUser(user);
    }

    public boolean removeUser() {
        return session.removeUser();
    }

    public boolean isLogin() {
        return session.isLogin();
    }
}
