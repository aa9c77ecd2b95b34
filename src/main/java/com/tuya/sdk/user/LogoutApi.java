/*
 * Declares the logout operation, which reports its outcome through a callback.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.ILogoutCallback;

public interface LogoutApi {

    void logout(ILogoutCallback callback);

}
