// Stand-in for the maker's app framework login API (can't be had here); the login module registers its implementation.
package com.tuya.smart.api.loginapi;

import android.content.Context;

import unnamed.BaseSceneService;

public abstract class LoginUserService extends BaseSceneService {
    /** Whether the logged-in account is a guest (anonymous) account. */
    public abstract boolean isTemporaryUser();

    /** Asks a guest to complete the account. */
    public abstract void requireLogin(Context context);
}
