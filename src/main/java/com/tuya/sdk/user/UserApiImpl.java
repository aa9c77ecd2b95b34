/*
 * Wraps each account operation (logins, registration, validation codes, account checks and profile
 * updates) around a call on a shared UserRequest and turns that call's Business.ResultListener
 * outcome into the caller's callback. The constructor creates the request object that every method
 * uses, and onDestroy cancels what is still pending on it. Successful logins, and registration
 * with a code, pass the returned User to BaseUserApi.onLoginSuccess before the caller hears of it.
 * Successful profile updates write the changed fields into the user held by UserManager and save
 * it. Every caller callback is optional: a null one is skipped, while the request and its side
 * effects still go ahead.
 */
package com.tuya.sdk.user;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.bean.UserExBean;
import com.tuya.smart.sdk.api.IResultCallback;

public class UserApiImpl extends BaseUserApi implements UserApi {

    public UserApiImpl(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        // The inherited request field is assigned only here, so every method below relies on this
        // constructor having run; onDestroy still checks it for null before cancelling.
        request = new UserRequest();
    }

    @Override
    public void login(String countryCode, final String uid, String password, final ILoginCallback loginCallback) {
        // The outcome comes back through the listener rather than as a return value; on failure
        // the response's error code and message are forwarded unchanged, and the User argument is
        // ignored.
        request.login(countryCode, uid, password, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                // onLoginSuccess runs before the caller's callback, so whatever it does with the
                // returned user has already happened when onSuccess fires; every login-style
                // method below keeps this same order.
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    /**
     * Only pass or fail is reported: the Boolean payload is ignored on success, unlike
     * getValidateCode and checkAccount, which turn a false payload into an error.
     */
    public void verifyValidateCode(String username, String code, final IResultCallback callback) {
        request.verifyValidateCode(username, code, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Same flow as login, but the account is identified by email; success also goes through
     * onLoginSuccess first.
     */
    public void loginByEmail(String countryCode, String email, String passwd, final ILoginCallback loginCallback) {
        request.loginByEmail(countryCode, email, passwd, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    @Override
    public void getValidateCode(String countryCode, String username, final IValidateCallback callback) {
        request.getValidateCode(countryCode, username, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    // A successful response can still carry false; that case is reported through
                    // onError with whatever code and message the response holds, so the caller
                    // sees one failure path for both cases.
                    if (aBoolean) {
                        callback.onSuccess();
                    } else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the requests still outstanding on the shared UserRequest; the null check keeps a
        // destroy call from failing when no request object was assigned.
        if (request  != null) {
            request.cancelAll();
        }
    }

    @Override
    public void updateTimeZone(final String timeZoneId, final IResultCallback callback) {
        request.updateTimeZone(timeZoneId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                // The cached user is changed only when one is loaded; with no user, the callback
                // still gets onSuccess, unlike updateNickName, which reports an error in that
                // case.
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    user.setTimezoneId(timeZoneId);
                    UserManager.getInstance().saveUser(user);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Unlike the other profile updates, success here depends on a cached user existing, because
     * the callback is chosen only after the local save is attempted.
     */
    public void updateNickName(final String nickName, final IReNickNameCallback callback) {
        request.updateNickName(nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                // With a user loaded, the new nickname is saved through UserManager before
                // onSuccess, so a caller that reads the user inside the callback sees the new
                // value.
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    user.setNickName(nickName);
                    UserManager.getInstance().saveUser(user);
                    if (callback == null) {
                        return;
                    }

                    callback.onSuccess();
                    return;
                }
                // Reaching this point means the request succeeded but no user is cached, so the
                // caller gets onError with the literal code and message below instead of
                // onSuccess.
                L.e("reNickName", "user is empty!");
                if (callback != null) {
                    callback.onError("2309", "user==null");
                }
            }
        });
    }

    /**
     * Logs in with a validation code in place of a password; success takes the same
     * onLoginSuccess-then-callback path as the other logins.
     */
    public void loginByValidateCode(String countryCode, final String uid, String code, final ILoginCallback loginCallback) {
        request.loginByValidateCode(countryCode, uid, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    @Override
    public void checkAccount(String countryCode, final String username, String password, final ICheckAccountCallback callback) {
        request.checkAccount(countryCode, username, password, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    // As in getValidateCode, a false payload in a successful response becomes
                    // onError with the response's own code and message.
                    if (aBoolean) {
                        callback.onSuccess();
                    } else {
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Password login without a country code; otherwise it behaves like login.
     */
    public void loginByPassword(final String uid, String password, final ILoginCallback loginCallback) {
        request.loginByPassword(uid, password, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    /**
     * Registration here only reports success; unlike registerWithCode, the listener receives no
     * User and onLoginSuccess is not called, so the caller must log in separately.
     */
    public void registerUser(String countryCode, String username, String password, final IResultCallback resultCallback) {
        request.registerUser(countryCode, username, password, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null){
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Takes only a country code and phone number, with no password or code; success is handled as
     * a login.
     */
    public void loginByPhone(String countryCode, final String phone, final ILoginCallback loginCallback) {
        request.loginByPhone(countryCode, phone, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    /**
     * The Boolean payload is ignored; any successful response counts as the code having been sent.
     */
    public void sendValidateCode(String countryCode, String email, final IResultCallback callback) {
        request.sendValidateCode(countryCode, email, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The int unit is stored on the cached user exactly as passed, with no range check here; a
     * missing user still leaves the callback with onSuccess.
     */
    public void updateTempUnit(final int tempUnit, final IResultCallback callback) {
        request.updateTempUnit(tempUnit, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                User user = UserManager.getInstance().getUser();
                if (user != null) {
                    user.setTempUnit(tempUnit);
                    UserManager.getInstance().saveUser(user);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Registration that returns a User and is treated as a login: onLoginSuccess runs before the
     * caller's onSuccess.
     */
    public void registerWithCode(String countryCode, String email, String password, String code,final ILoginCallback loginCallback) {
        request.registerWithCode(countryCode, email, password, code, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User userBean, String s) {
                if (loginCallback != null){
                    loginCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User userBean, String s) {
                BaseUserApi.onLoginSuccess(userBean);
                if (loginCallback != null) {
                    loginCallback.onSuccess(userBean);
                }
            }
        });
    }

    public void refreshUserInfo(final IResultCallback callback) {
        request.refreshUserInfo(new Business.ResultListener<UserExBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UserExBean userExBean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UserExBean userExBean, String s) {
                // Ten profile fields are copied from the fetched UserExBean onto the cached user,
                // replacing the local values, including with nulls if the response lacks them.
                User user = UserManager.getInstance().getUser();
                if (user !=null) {
                    user.setTimezoneId(userExBean.getTimezoneId());
                    user.setMobile(userExBean.getMobile());
                    user.setHeadPic(userExBean.getHeadPic());
                    user.setNickName(userExBean.getNickname());
                    user.setEmail(userExBean.getEmail());
                    user.setRegFrom(userExBean.getRegFrom());
                    user.setTempUnit(userExBean.getTempUnit());
                    user.setDomain(userExBean.getDomain());
                    user.setUsername(userExBean.getUsername());
                    user.setExtras(userExBean.getExtras());

                    try {
                        // The user type arrives as a string: "2" is stored as 2, while a null or
                        // non-numeric value makes parseInt throw and falls back to 1.
                        int type = Integer.parseInt(userExBean.getUserType());
                        user.setUserType(type);
                    } catch (Exception e) {
                        user.setUserType(1);
                    }

                    // Saved only after every field, including the parsed type, has been set, so
                    // one save holds the whole refresh.
                    UserManager.getInstance().saveUser(user);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onError("2309", "user==null");
                }
            }
        });
    }

}
