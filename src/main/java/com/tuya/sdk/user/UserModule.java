/*
 * Serves the user plugin by returning the user instance held by the home SDK entry point.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaUserPlugin;

public class UserModule implements ITuyaUserPlugin {

    @Override
    public ITuyaUser getUserInstance() {
        return TuyaHomeSdk.getUserInstance();
    }
}
