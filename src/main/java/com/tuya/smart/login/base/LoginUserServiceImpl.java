package com.tuya.smart.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.base.activity.UserInfoCompleteActivity;

/**
 * The login module's service (registered at start): whether the user is a guest, and the screen that asks
 * a guest to complete the account.
 */
public class LoginUserServiceImpl extends LoginUserService {

    @Override
    public boolean isTemporaryUser() {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        return user != null && user.getUserType() == User.USER_TYPE_GUEST;
    }

    @Override
    public void requireLogin(Context context) {
        Intent intent = new Intent(context, UserInfoCompleteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
