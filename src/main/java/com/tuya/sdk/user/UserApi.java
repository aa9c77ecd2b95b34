/*
 * Declares account operations: requesting a validation code, logging in, checking an account with
 * its password, and updating the user's time zone, each answering through a callback.
 */
package com.tuya.sdk.user;

import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.sdk.api.IResultCallback;

public interface UserApi {

    void getValidateCode(String countryCode, String phoneOrEmail, IValidateCallback callback);

    void login(String countryCode, String phoneOrEmail, String pwd, ILoginCallback callback);



    void checkAccount(String countryCode, String phoneOrEmail, String pwd, ICheckAccountCallback callback);


    void updateTimeZone(String timeZoneId, IResultCallback callback);

}
