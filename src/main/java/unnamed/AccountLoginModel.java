/*
 * A thin layer over the home SDK's user instance. Phone and e-mail login hand the caller's
 * callback straight to the SDK. validate adapts an IResultCallback to the caller's
 * IValidateCallback. Privacy and agreement loading reuse AccountCompleteHelper's loader, posting
 * 101–104 to this model's handler.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * The login screen's calls: log in with phone or e-mail and password, verify a code, and load the
 * privacy policy (101/102) and the service agreement (103/104).
 */
public class AccountLoginModel extends BaseModel {

    public AccountLoginModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public void loginWithPhone(String countryCode, String phone, String password, String extra, ILoginCallback callback) {
        // The callback goes to the SDK as is, so its results reach the caller directly.
        TuyaHomeSdk.getUserInstance().login(countryCode, phone, password, callback);
    }

    public void loginWithEmail(String countryCode, String email, String password, String extra, ILoginCallback callback) {
        TuyaHomeSdk.getUserInstance().loginByEmail(countryCode, email, password, callback);
    }

    /** Verifies the code sent to the account. */
    public void validate(String account, String password, String code, String extra, boolean login, final IValidateCallback callback) {
        // Errors and success are forwarded one-to-one to the caller's callback.
        TuyaHomeSdk.getUserInstance().verifyValidateCode(account, code, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                callback.onError(errorCode, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void loadPrivacy(String region) {
        // The same loader as guest mode, with codes 101/102 so this model's handler can tell the
        // result apart.
        AccountCompleteHelper.loadCommonConfig(mHandler, 101, 102);
    }

    public void loadServiceAgreement(String userName) {
        AccountCompleteHelper.loadCommonConfig(mHandler, 103, 104);
    }

    /**
     * Holds no Business or other resource, so there is nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
