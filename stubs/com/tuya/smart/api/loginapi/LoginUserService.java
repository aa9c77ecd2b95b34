// Stand-in for the maker's login API (can't be had here): the service the login module registers (by this class's
// name) to tell whether the user is a temporary (not signed-up) one and to send them to sign in.
package com.tuya.smart.api.loginapi;

import android.content.Context;

import unnamed.BaseSceneService;

public abstract class LoginUserService extends BaseSceneService {
    public abstract boolean isTemporaryUser();

    public abstract void requireLogin(Context context);
}
