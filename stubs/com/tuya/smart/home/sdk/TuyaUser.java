// Stand-in for the maker's SDK user facade (TuyaHomeSdk.getUserInstance(), can't be had here): the SDK's own
// user module (com.tuya.sdk.user.UserApiImpl: logins, codes, account updates, logout) over its one user store
// (UserManager), plus the facade's calls to the cloud stand-in (common pages, codes, domains, regions).
package com.tuya.smart.home.sdk;

import android.content.Context;

import com.tuya.sdk.user.UserApiImpl;
import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.IGetRegionCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaUser extends UserApiImpl implements ITuyaUser {
    private final Business business = new Business();

    TuyaUser(Context context) {
        super(context, new SafeHandler());
    }

    /** The logged-in user, or null. */
    public User getUser() {
        return UserManager.getInstance().getUser();
    }

    @Override
    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /** Keeps a user the app logged in itself, and starts the user's device services. */
    public void loginSuccess(User user) {
        onLoginSuccess(user);
    }

    public void saveUser(User user) {
        UserManager.getInstance().saveUser(user);
    }

    public void getCommonServices(final ICommonConfigCallback callback) {
        ApiParams params = new ApiParams("tuya.m.app.common.config", "1.0");
        params.setSessionRequire(false);
        business.asyncRequest(params, CommonConfigBean.class, new Business.ResultListener<CommonConfigBean>() {
            @Override
            public void onFailure(BusinessResponse response, CommonConfigBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, CommonConfigBean bean, String apiName) {
                callback.onSuccess(bean);
            }
        });
    }

    /** Sends a verification code to the phone or e-mail (type 1: to register a new account). */
    public void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, final IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.user.verifycode.send", "1.0");
        params.setSessionRequire(false);
        params.putPostData("username", userName);
        params.putPostData("region", region);
        params.putPostData("countryCode", countryCode);
        params.putPostData("type", type);
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                callback.onSuccess();
            }
        });
    }

    /** Logs in with a third party's token (type "gg": Google). */
    public void thirdLogin(String countryCode, String token, String type, String extraInfo, final ILoginCallback callback) {
        ApiParams params = new ApiParams("tuya.m.user.third.login", "1.0");
        params.setSessionRequire(false);
        params.putPostData("countryCode", countryCode);
        params.putPostData("accessToken", token);
        params.putPostData("type", type);
        params.putPostData("extraInfo", extraInfo);
        business.asyncRequest(params, User.class, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse response, User user, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, User user, String apiName) {
                onLoginSuccess(user);
                callback.onSuccess(user);
            }
        });
    }

    public void queryDomainByBizCodeAndKey(String bizCode, String key, final IQurryDomainCallback callback) {
        ApiParams params = new ApiParams("tuya.m.app.domain.query", "1.0");
        params.putPostData("bizCode", bizCode);
        params.putPostData("key", key);
        business.asyncRequest(params, String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String domain, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, String domain, String apiName) {
                callback.onSuccess(domain);
            }
        });
    }

    /** Reads the account again from the cloud. */
    public void updateUserInfo(IResultCallback callback) {
        refreshUserInfo(callback);
    }

    /** The cloud's regions (its data centres). */
    public void getRegionListWithCountryCode(String countryCode, final IGetRegionCallback callback) {
        ApiParams params = new ApiParams("tuya.m.region.list", "1.0");
        params.putPostData("countryCode", countryCode);
        business.asyncRequest(params, Region.class, new Business.ResultListener<Region>() {
            @Override
            public void onFailure(BusinessResponse response, Region region, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Region region, String apiName) {
                callback.onSuccess(region);
            }
        });
    }
}
