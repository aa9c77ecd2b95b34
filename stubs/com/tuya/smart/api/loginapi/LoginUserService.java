// Stand-in for the maker's app-framework login service interface (can't be had here).
package com.tuya.smart.api.loginapi;

import unnamed.BaseSceneService;

public abstract class LoginUserService extends BaseSceneService {
    /** Whether the signed-in account is a guest (temporary) account. */
    public abstract boolean a();
}
