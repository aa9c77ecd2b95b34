/*
 * Logs in as a guest through a Business request to "tuya.m.user.anonymous.login" and reports the
 * result with BaseModel's resultSuccess or resultError. The privacy policy and service agreement
 * go through the static loadCommonConfig, which posts a Result to a handler under the given
 * message codes. AccountLoginModel reuses that loader with its own codes. onDestroy releases the
 * Business instance.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Guest mode: logs in with a new guest account (1001, or 1002 on failure) and loads the privacy policy
 * (1003/1004) and the service agreement (1005/1006) a guest agrees to.
 */
public class AccountCompleteHelper extends BaseModel {
    /**
     * One Business per helper, released in onDestroy.
     */
    private final Business business = new Business();

    public AccountCompleteHelper(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public void login(String countryCode, String nickName, String extraInfo) {
        ApiParams params = new ApiParams("tuya.m.user.anonymous.login", "1.0");
        // No session is required, since the user is not logged in yet.
        params.setSessionRequire(false);
        params.putPostData("countryCode", countryCode);
        params.putPostData("nickName", nickName);
        params.putPostData("extraInfo", extraInfo);
        business.asyncRequest(params, User.class, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse response, User user, String apiName) {
                // Passes on the response's error code and message under 1002.
                resultError(1002, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, User user, String apiName) {
                resultSuccess(1001, user);
            }
        });
    }

    public void loadPrivacy() {
        loadCommonConfig(mHandler, 1003, 1004);
    }

    public void loadServiceAgreement() {
        loadCommonConfig(mHandler, 1005, 1006);
    }

    /** Loads the app's common pages; the handler gets success with the CommonConfigBean, or failure. */
    static void loadCommonConfig(final Handler handler, final int success, final int failure) {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean bean) {
                // Message.obtain sets what to the success code and obj to a Result wrapping the
                // bean.
                handler.sendMessage(Message.obtain(handler, success, new Result(bean)));
            }

            @Override
            public void onError(String code, String error) {
                // The failure Result carries the SDK's error code and message.
                handler.sendMessage(Message.obtain(handler, failure, new Result(code, error)));
            }
        });
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
