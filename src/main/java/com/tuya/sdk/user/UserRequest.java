/*
 * Sends the user account requests to the cloud: login, registration, verification codes, profile
 * updates, logout and an upload signature. Each method builds version-1.0 POST params through
 * params and marks whether a logged-in session is required. Every login, register, code and
 * account-check call goes without a session, and every profile, info, logout and storage call
 * needs one. Replies are parsed as a User, a Boolean flag or another bean and handed to the
 * listener; nothing here stores the user.
 */
package com.tuya.sdk.user;

import com.tuya.sdk.user.bean.StorageSign;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.bean.ResultBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.bean.UserExBean;

/**
 * The user module's cloud requests: one per API.
 */
public class UserRequest extends Business {

    /**
     * keysAndValues is read as key, value pairs, so ("mobile", m, "passwd", p) adds two fields. An
     * odd count throws ArrayIndexOutOfBoundsException and a key that is not a String throws
     * ClassCastException.
     */
    private static ApiParams params(String apiName, boolean session, Object... keysAndValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.setSessionRequire(session);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putPostData((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Each login variant answers a full User, and the password field is named passwd in each
     * request.
     */
    public void login(String countryCode, String mobile, String password, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.mobile.passwd.login", false, "countryCode", countryCode, "mobile", mobile, "passwd", password), User.class, listener);
    }

    public void loginByEmail(String countryCode, String email, String password, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.email.password.login", false, "countryCode", countryCode, "email", email, "passwd", password), User.class, listener);
    }

    public void loginByValidateCode(String countryCode, String mobile, String code, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.mobile.code.login", false, "countryCode", countryCode, "mobile", mobile, "code", code), User.class, listener);
    }

    /**
     * Identifies the account by uid instead of by a country code and an account name.
     */
    public void loginByPassword(String uid, String password, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.uid.password.login", false, "uid", uid, "passwd", password), User.class, listener);
    }

    /** Logs in with a phone number whose code was verified just before (verifyValidateCode). */
    public void loginByPhone(String countryCode, String mobile, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.mobile.verified.login", false, "countryCode", countryCode, "mobile", mobile), User.class, listener);
    }

    /**
     * Plain registration answers only a success flag; registerWithCode also sends the verification
     * code and answers the User.
     */
    public void registerUser(String countryCode, String username, String password, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.register", false, "countryCode", countryCode, "username", username, "passwd", password), listener);
    }

    public void registerWithCode(String countryCode, String username, String password, String code, ResultListener<User> listener) {
        asyncRequest(params("tuya.m.user.code.register", false, "countryCode", countryCode, "username", username, "passwd", password, "code", code), User.class, listener);
    }

    /**
     * Only another name for sendValidateCode, which sends the same request.
     */
    public void getValidateCode(String countryCode, String username, ResultListener<Boolean> listener) {
        sendValidateCode(countryCode, username, listener);
    }

    public void sendValidateCode(String countryCode, String username, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.verifycode.send", false, "countryCode", countryCode, "username", username), listener);
    }

    /**
     * Verification sends no country code, just the account name and the code.
     */
    public void verifyValidateCode(String username, String code, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.verifycode.verify", false, "username", username, "code", code), listener);
    }

    /**
     * Sent without a session; answers only a Boolean flag.
     */
    public void checkAccount(String countryCode, String username, String password, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.account.check", false, "countryCode", countryCode, "username", username, "passwd", password), listener);
    }

    /**
     * Profile updates from here down are sent with the session required.
     */
    public void updateTimeZone(String timeZoneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.timezone.update", true, "timezoneId", timeZoneId), listener);
    }

    public void updateNickName(String nickName, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.nick.update", true, "nickName", nickName), listener);
    }

    public void updateTempUnit(int tempUnit, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.user.tempunit.update", true, "tempUnit", tempUnit), listener);
    }

    /**
     * Answers a UserExBean, not the User type the logins return.
     */
    public void refreshUserInfo(ResultListener<UserExBean> listener) {
        asyncRequest(params("tuya.m.user.info.get", true), UserExBean.class, listener);
    }

    /**
     * Logout's reply is kept as a ResultBean rather than parsed to a Boolean.
     */
    public void logout(ResultListener<ResultBean> listener) {
        asyncRequest(params("tuya.m.user.logout", true), ResultBean.class, listener);
    }

    /**
     * Answers a StorageSign: the URL and headers for a PUT of the file, as for the avatar upload
     * that updateUserInfo's headPic refers to.
     */
    public void getStorageSign(String fileName, String type, String method, String bizType, ResultListener<StorageSign> listener) {
        asyncRequest(params("tuya.m.storage.sign", true, "fileName", fileName, "type", type, "method", method, "bizType", bizType), StorageSign.class, listener);
    }

    /** Sets the nickname and the avatar (a file uploaded to the cloud's storage); answers the avatar's URL. */
    public void updateUserInfo(String nickName, String headPic, ResultListener<String> listener) {
        asyncRequest(params("tuya.m.user.info.update", true, "nickName", nickName, "headPic", headPic), String.class, listener);
    }
}
