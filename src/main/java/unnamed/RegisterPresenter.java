/*
 * Drives the sign-up screen: it lets the user pick a country or server, fetches the privacy policy
 * and service agreement, sends verification codes and registers the account. Network callbacks
 * never touch the view directly; each turns its outcome into a numbered Message on the inherited
 * mHandler, and handleMessage routes it to the view. Messages 12 and 13 mean a code was sent or
 * failed, 15 means registration succeeded and 16 means it failed. How a code is sent depends on
 * whether the login service reports a temporary user. The screen's activity results are passed to
 * handleActivityResult so country and server picks, and social sign-in callbacks, reach the right
 * place.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.activity.RegisterActivity;
import com.tuya.smart.login.base.view.IRegisterView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin;
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin;

import java.util.ArrayList;

public class RegisterPresenter extends BasePresenter {
    private static final String TAG = "RegisterPresenter";
    private Activity activity;
    private IRegisterView view;
    private GuideModel model;

    public RegisterPresenter(Context context, IRegisterView view) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        this.activity = (Activity) context;
        this.view = view;
        model = new GuideModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is released after the base presenter, so both stop when the screen is
        // destroyed.
        model.onDestroy();
    }

    public void updateCountry(String countryName, String countryCode, String iso2) {
        // A country set in code passes true as the last flag, where a pick from the country list
        // passes false.
        view.showCountry(countryName, countryCode, iso2, true);
        view.setCountryCode(countryCode);
        L.i(TAG, countryCode);
    }
    public boolean hasGoogleKeys() {
        // Each key comes from FeatureSwitch with the string resource as its default; the result is
        // true only when both key and secret are non-empty, and an empty key skips the secret
        // lookup.
        String googleAppKey = FeatureSwitch.getValue("googleAppKey", activity.getString(R.string.googleAppKey));
        return !TextUtils.isEmpty(googleAppKey)
                && !TextUtils.isEmpty(FeatureSwitch.getValue("googleAppSecret", activity.getString(R.string.googleAppSecret)));
    }

    public void openCountryList() {
        Intent intent = new Intent(activity, CountryListActivity.class);
        // Request code 1 is what case 1 of handleActivityResult matches.
        activity.startActivityForResult(intent, 1);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        new ArrayList<>();
        L.d(TAG, "onActivityResult " + requestCode + "   " + resultCode);
        switch (requestCode) {
            case 1: {
                // The extras are read only on RESULT_OK, so data must be non-null then; the third
                // value comes from the "flag_url" extra.
                if (Activity.RESULT_OK == resultCode) {
                    String countryName = data.getStringExtra("COUNTRY_NAME");
                    String countryCode = data.getStringExtra("PHONE_CODE");
                    String iso2 = data.getStringExtra("flag_url");

                    view.showCountry(countryName, countryCode, iso2, false);
                    // In experience mode the picked country is handed to a fresh RegisterActivity
                    // with "experience" set to true.
                    if (view.isExperienceMode()) {
                        Intent intent = new Intent(activity , RegisterActivity.class);
                        intent.putExtra("countryName", countryName);
                        intent.putExtra("countryCode", countryCode);
                        intent.putExtra("experience", true);
                        ActivityNavigator.startActivity(activity, intent, 0, true);
                    }
                }
                break;
            }
            case 2: {
                int CODE_CUSTOM_SERVER = 54321;
                // Only the custom-server result code carries a server; any other result for
                // request 2 leaves the current server as it is.
                if (resultCode == CODE_CUSTOM_SERVER) {
                    Region.Server server = (Region.Server) data.getSerializableExtra("server");
                    view.onServerPicked(server);
                }
                break;
            }
        }
        // Social logins get every result, whatever its request code, but only when that login
        // reports it was started from this activity.
        ITuyaTwitterLogin manager = SocialLoginManager.getTwitterLogin();
        if (manager != null && manager.isStartedFrom(activity)){
            manager.onActivityResult(requestCode, resultCode, data);
        }
        ITuyaFacebookLogin facebookLogin = SocialLoginManager.getFacebookLogin();
        if (facebookLogin != null && facebookLogin.isStartedFrom(activity)){
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void requestServiceAgreement() {
        // Kind 2 marks the service agreement, against 1 for the privacy policy; on error the url
        // is null and the error text goes to the view.
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean configObj) {
                String url = configObj.getService_url();
                view.showAgreement(true, null, url, 2);
            }

            @Override
            public void onError(String code, String error) {
                view.showAgreement(false, error, null, 2);
                L.e(TAG, "getServiceAgreement onFailure:" + error);
            }
        });
    }
    public void requestPrivacyPolicy() {
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean result) {
                String privacy = result.getPrivacy();
                // The privacy url is cached on every success, while the FAQ entry is written only
                // when it differs from the cached one.
                CacheStore.set("common_config_privacy", privacy);

                // cached faq
                String currentFaq =  CacheStore.getString("common_config_faq");
                // get faq from server
                String faq = result.getFaq();
                // cached faq is not the same as the one from server, update it
                if (!TextUtils.equals(currentFaq, faq))
                    CacheStore.set("common_config_faq", faq);

                view.showAgreement(true, null, privacy, 1);
            }

            @Override
            public void onError(String code, String error) {
                L.e("Guide", "get netprivate error");
                view.showAgreement(false, error, null, 1);
            }
        });
    }

    /**
     * A temporary user goes through the model, sending the region code from the user's domain when
     * it has one and countryName otherwise. Any other user goes straight to the SDK with an empty
     * region argument. Both paths report 12 on success and 13 on failure.
     */
    public void sendVerifyCode(String countryCode, String phone, String countryName, int type) {
        if (isUserServiceReady()) {
            com.tuya.smart.android.user.bean.User user = TuyaHomeSdk.getUserInstance().getUser();
            String regionCode = countryName;
            if (user != null && user.getDomain() != null) {
                regionCode = user.getDomain().getRegionCode();
            }

            model.sendCode(phone, regionCode, countryCode, type, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    handleFailure(bizResponse, xhrResult, apiName);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    handleSuccess(bizResponse, xhrResult, apiName);
                }

                public void handleFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    // Only a non-null response becomes message 13, carrying the response's error
                    // code and text.
                    if (bizResponse != null) {
                        Message msg = MessageFactory.create(13, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        mHandler.sendMessage(msg);
                    }
                }

                public void handleSuccess(BusinessResponse result, String data, String error) {
                    Message msg = MessageFactory.create(12);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // The SDK callback's error code and text go into message 13 unchanged.
            TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(phone, "", countryCode, type, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Message msg = MessageFactory.create(13, code, error);
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onSuccess() {
                    Message msg = MessageFactory.create(12);
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Follows the same two paths and posts the same messages as sendVerifyCode, so the view cannot
     * tell the two calls apart by their result.
     */
    public void sendRegisterCode(String countryCode, String phone, String countryName, int type) {
        if (isUserServiceReady()) {
            com.tuya.smart.android.user.bean.User user = TuyaHomeSdk.getUserInstance().getUser();
            String regionCode = countryName;
            if (user != null && user.getDomain() != null) {
                regionCode = user.getDomain().getRegionCode();
            }
            model.sendCode(phone, regionCode, countryCode, type, new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    handleFailure(bizResponse, xhrResult, apiName);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    handleSuccess(bizResponse, xhrResult, apiName);
                }

                public void handleFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
                    if (bizResponse != null) {
                        Message msg = MessageFactory.create(13, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        mHandler.sendMessage(msg);
                    }
                }
                public void handleSuccess(BusinessResponse result, String data, String error) {
                    Message msg = MessageFactory.create(12);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(phone, "", countryCode, type, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Message msg = MessageFactory.create(13, code, error);
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onSuccess() {
                    Message msg = MessageFactory.create(12);
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
    /** Makes the account with the code sent to it; the new account is logged in (15), or the cloud's error shown (16). */
    public void registerWithCode(String countryCode, String account, String password, String code) {
        TuyaHomeSdk.getUserInstance().registerWithCode(countryCode, account, password, code, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // Message 15 carries no object; handleMessage opens the home page for it.
                mHandler.sendEmptyMessage(15);
            }

            @Override
            public void onError(String code, String error) {
                mHandler.sendMessage(MessageFactory.create(16, code, error));
            }
        });
    }

    /**
     * Maps model results to the same 12 and 13 messages, logging both outcomes; its failure path
     * reads the response without a null check.
     */
    Business.ResultListener<String> codeListener = new Business.ResultListener<String>() {
        @Override
        public void onFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
            handleFailure(bizResponse, xhrResult, apiName);
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, String xhrResult, String apiName) {
            handleSuccess(bizResponse, xhrResult, apiName);
        }

        public void handleFailure(BusinessResponse bizResponse, String xhrResult, String apiName) {
            L.i(TAG, "codeGetListene " + bizResponse.getErrorMsg() + "   " + bizResponse.getErrorCode());
            Message msg = MessageFactory.create(13, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            mHandler.sendMessage(msg);
        }

        public void handleSuccess(BusinessResponse result, String data, String error) {
            L.i(TAG, "onSuccess");
            Message msg = MessageFactory.create(12);
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 12, 13 and 16 pass their code and the message's object, cast to Result, to the
        // view; 15 leaves for the home page; any other code is ignored here. Every message is also
        // passed to the base handler.
        switch (msg.what) {
            case 12:
                L.i(TAG, "MSG_SEND_VALIDATE_CODE_SUCCESS");
                view.onRegisterResult(msg.what, (Result) msg.obj);
                break;
            case 13:
                L.i(TAG, "MSG_SEND_VALIDATE_CODE_ERROR");
                view.onRegisterResult(msg.what, (Result) msg.obj);
                break;
            case 15:
                HomePageNavigator.open(activity);
                break;
            case 16:
                view.onRegisterResult(msg.what, (Result) msg.obj);
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }
    private boolean isUserServiceReady() {
        // Returns false when no login service is registered, which sends verification codes down
        // the direct SDK path.
        LoginUserService service = (LoginUserService) AppServices.getRegistry().getService(LoginUserService.class.getName());
        return service != null && service.isTemporaryUser();
    }

}
