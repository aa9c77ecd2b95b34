/*
 * Runs the account login screen. It shows a country, sends phone or email logins through
 * AccountLoginModel, and forwards activity results to any active Twitter or Facebook login. Model
 * callbacks become messages on mHandler (15 success, 16 failure, 101–104 agreement config), and
 * handleMessage turns them into view updates or navigation. The presenter is registered on the SDK
 * event bus so a LoginFinishEvent closes the activity, and onDestroy unregisters it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.event.LoginCloseEvent;
import com.tuya.smart.login.base.utils.CountryUtils;
import com.tuya.smart.login.base.view.ILoginView;
import com.tuya.smart.sociallogin_api.ITuyaFacebookLogin;
import com.tuya.smart.sociallogin_api.ITuyaTwitterLogin;

public class LoginPresenter extends BasePresenter implements LoginCloseEvent {
    protected Activity activity;
    protected ILoginView view;
    private String countryName;
    private String countryCode;
    private String countryFlagUrl;
    private AccountLoginModel loginModel;

    public LoginPresenter(Context context, ILoginView view) {
        // The Context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.view = view;
        this.loadCountry();
        // This registration must be matched by the unregister call in onDestroy.
        TuyaSmartSdk.getEventBus().register(this);
        this.loginModel = new AccountLoginModel(context, this.mHandler);
    }

    private void loadCountry() {
        CountryData countryBean = CountryUtils.getDefaultCountry(this.activity);
        this.countryName = countryBean.getCountryName();
        this.countryCode = countryBean.getCountryCode();
        this.countryFlagUrl = countryBean.getCountryFlagUrl();
        // The view gets the code through two calls: once alone, and once with the name and flag.
        this.view.setCountryCode(this.countryCode);
        this.view.showCountry(this.countryName, this.countryCode, this.countryFlagUrl, true);
    }

    public void openCountryList() {
        Intent intent = new Intent(this.activity, CountryListActivity.class);
        intent.putExtra("countryCode", this.countryCode);
        this.activity.startActivityForResult(intent, 1);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The data null check runs before the extras are read. A null data still reaches the
        // social login handlers below.
        if (requestCode == 1 && resultCode == -1 && data != null) {
            this.countryName = data.getStringExtra("COUNTRY_NAME");
            this.countryCode = data.getStringExtra("PHONE_CODE");
            this.countryFlagUrl = data.getStringExtra("flag_url");
            this.view.showCountry(this.countryName, this.countryCode, this.countryFlagUrl, false);
        }

        // Social login results are forwarded whatever the request code, but only when that service
        // exists and was started from this activity.
        ITuyaTwitterLogin twitterLoginService = SocialLoginManager.getTwitterLogin();
        if (twitterLoginService != null && twitterLoginService.isStartedFrom(this.activity)) {
            twitterLoginService.onActivityResult(requestCode, resultCode, data);
        }

        ITuyaFacebookLogin facebookLoginService = SocialLoginManager.getFacebookLogin();
        if (facebookLoginService != null && facebookLoginService.isStartedFrom(this.activity)) {
            facebookLoginService.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * A successful check does nothing here. A failure is posted as message 16, the same as a login
     * failure, so the view takes the same error path.
     */
    private IValidateCallback validateCallback = new IValidateCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String code, String error) {
            Message msg = MessageFactory.create(16, code, error);
            LoginPresenter.this.mHandler.sendMessage(msg);
        }
    };

    public void validateAccount(String account, String password, String vCode, String validateResult) {
        // Passes an empty string and true in the extra parameters, and routes the result to
        // validateCallback.
        this.loginModel.validate(account, password, vCode, "", true, this.validateCallback);
    }

    public void submitCredentials(String username, String password, int loginType) {
        // The username is cached before the login type is checked, so it is saved even when the
        // type matches neither branch.
        if (AppConfig.cacheCredentials) {
            CacheStore.set("cache_username", username);
        }

        // Type 0 logs in by phone and type 1 by email; any other value sends nothing and leaves
        // the view unchanged. Both use the current countryCode.
        if (loginType == 0) {
            this.view.onLoginSent();
            this.loginModel.loginWithPhone(this.countryCode, username, password, "", this.loginCallback);
        } else if (loginType == 1) {
            this.view.onLoginSent();
            this.loginModel.loginWithEmail(this.countryCode, username, password, "", this.loginCallback);
        }

    }

    private void saveCountryInfo() {
        // Saves the country selected at the time of a successful login (message 15).
        DiscoverPrefs.put("countryName", this.countryName);
        DiscoverPrefs.put("phoneCode", this.countryCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Result result;
        switch (msg.what) {
            case 15:
                // The country is saved before the home page opens, so it is stored by then.
                this.saveCountryInfo();
                this.view.onLoginResult(msg.what, null);
                HomePageNavigator.open(this.activity);
                break;
            case 16:
                this.view.onLoginFailed();
                this.view.onLoginResult(msg.what, (Result) msg.obj);
                break;
            // 101 and 103 carry a CommonConfigBean for the privacy and service pages. 102 and 104
            // only hide loading.
            case 101:
                Object obj = ((Result) msg.obj).getObj();
                CommonConfigBean commonConfigBean = (CommonConfigBean) obj;
                this.view.hideLoading();
                this.openAgreementPage(commonConfigBean.getPrivacy(), this.activity.getString(R.string.privacy));
                break;
            case 102:
            case 104:
                this.view.hideLoading();
                break;
            case 103:
                this.view.hideLoading();
                result = (Result) msg.obj;
                obj = result.getObj();
                commonConfigBean = (CommonConfigBean) obj;
                this.openAgreementPage(commonConfigBean.getService_url(), this.activity.getString(R.string.service_agreement));
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching this presenter while the model and base
        // class are torn down.
        TuyaSmartSdk.getEventBus().unregister(this);
        this.loginModel.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEvent(LoginFinishEvent mLoginFinishEvent) {
        // Any LoginFinishEvent on the bus closes this screen.
        this.activity.finish();
    }

    public void requestVerifyCode(String region) {
        if (this.loginModel != null) {
            // Despite the method's name, this loads the privacy config for the given region. Its
            // result arrives as a message handled in handleMessage.
            this.view.showLoading();
            this.loginModel.loadPrivacy(region);
        }

    }

    public void requestLoginCode(String userName) {
        if (this.loginModel != null) {
            this.view.showLoading();
            // Loads the service agreement for the given user name, with loading shown until
            // handleMessage receives the reply.
            this.loginModel.loadServiceAgreement(userName);
        }

    }

    ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onSuccess(User user) {
            // Success is posted first, and the temperature unit is then set from the user: 1 is
            // Celsius, 2 is Fahrenheit, and any other value leaves the unit unchanged.
            LoginPresenter.this.mHandler.sendEmptyMessage(15);
            if (user.getTempUnit() == 1) {
                TempUnitManager.setTempUnit("℃");
            } else if (user.getTempUnit() == 2) {
                TempUnitManager.setTempUnit("℉");
            }

        }

        @Override
        public void onError(String code, String error) {
            // Builds a message 16 from the error code and text. handleMessage passes it on to the
            // view as a Result.
            Message msg = MessageFactory.create(16, code, error);
            LoginPresenter.this.mHandler.sendMessage(msg);
        }
    };

    void openAgreementPage(String url, String title) {
        // The "Title" and "Login" extras go along with the URL to the page that
        // ClipboardUtils.openUrl opens.
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        ClipboardUtils.openUrl(this.activity, url, bundle);
    }

}
