/*
 * Runs a guest-mode screen. On construction it shows a default country and a feature list built
 * from string resources. Later it answers view actions by starting the country picker, opening
 * agreement pages, or calling an AccountCompleteHelper. The helper reports back as messages on
 * mHandler, and handleMessage turns those into view updates or navigation. The country fields are
 * shared by loadCountry, onCountryResult and openCountryList, so the picker always opens with the
 * code chosen last.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;
import com.tuya.smart.login.base.utils.CountryUtils;
import com.tuya.smart.login.base.view.IExperienceInformView;

import java.util.ArrayList;

public class ExperienceInformPresenter extends BasePresenter {
    private Activity activity;
    private String countryName;
    private String countryCode;
    private String countryFlagUrl;
    private IExperienceInformView view;
    private AccountCompleteHelper model;

    public ExperienceInformPresenter(Activity activity, IExperienceInformView view) {
        this.activity = activity;
        this.view = view;
        // The helper gets this presenter's handler, so its login and config results come back to
        // handleMessage. view must already be set, because the two load calls below use it at
        // once.
        this.model = new AccountCompleteHelper(this.activity, this.mHandler);
        this.loadCountry();
        this.loadFeatures();
    }

    private void loadCountry() {
        CountryData countryBean = CountryUtils.getDefaultCountry(this.activity);
        this.countryName = countryBean.getCountryName();
        this.countryCode = countryBean.getCountryCode();
        this.countryFlagUrl = countryBean.getCountryFlagUrl();
        // The last argument is true for the default country and false after a picker result (see
        // onCountryResult).
        this.view.showCountry(this.countryName, this.countryCode, this.countryFlagUrl, true);
    }

    private void loadFeatures() {
        ArrayList<ExperienceFeatureItemBean> experienceFeaturesList = new ArrayList<>();
        String experienceFeaturesPreference = this.activity.getString(R.string.login_anonymous_contents);
        // The guest-mode entry is always added first, even when the resource string is empty or
        // badly formed.
        experienceFeaturesList.add(this.createAnonymousFeature());
        if (!TextUtils.isEmpty(experienceFeaturesPreference)) {
            // Entries alternate between a title and its content
            String[] splitFeatures = experienceFeaturesPreference.split("<&&>");
            // An odd part count drops every resource entry. For example, "A<&&>a<&&>B" splits into
            // 3 parts, so the list holds only the guest-mode item.
            if (splitFeatures.length % 2 == 0) {
                for (int i = 0; i < splitFeatures.length; ++i) {
                    ExperienceFeatureItemBean splitFeaturesItem = new ExperienceFeatureItemBean();
                    splitFeaturesItem.setTitle(splitFeatures[i]);
                    // The pre-increment moves i onto the content, so each pass uses two parts.
                    // With 4 parts the pairs are (0,1) and (2,3), and the loop ends at i = 4.
                    splitFeaturesItem.setContent(splitFeatures[++i]);
                    experienceFeaturesList.add(splitFeaturesItem);
                }
            }
        }

        this.view.showFeatures(experienceFeaturesList);
    }

    private ExperienceFeatureItemBean createAnonymousFeature() {
        ExperienceFeatureItemBean anonymousFeature = new ExperienceFeatureItemBean();
        anonymousFeature.setTitle(this.activity.getString(R.string.login_guide_mode));
        anonymousFeature.setContent(this.activity.getString(R.string.login_anonymous_subtitle));
        return anonymousFeature;
    }

    public void openCountryList() {
        Intent intent = new Intent(this.activity, CountryListActivity.class);
        intent.putExtra("countryCode", this.countryCode);
        // Request code 1 is the value onCountryResult checks for.
        this.activity.startActivityForResult(intent, 1);
    }

    public void sendVerifyCode(String verifyCode) {
        if (NetworkUtil.networkAvailable(this.activity)) {
            this.view.onGuestLoginSent();
            // Sends the verify code, the device model name and a fixed JSON group value. The
            // result comes back as message 1001 or 1002.
            this.model.login(verifyCode, Build.MODEL, "{\"group\": 1}");
        } else {
            this.view.showNetworkError();
        }

    }

    public void onCountryResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the current country unchanged.
        if (requestCode == 1 && resultCode == -1) {
            this.countryName = data.getStringExtra("COUNTRY_NAME");
            this.countryCode = data.getStringExtra("PHONE_CODE");
            this.countryFlagUrl = data.getStringExtra("flag_url");
            this.view.showCountry(this.countryName, this.countryCode, this.countryFlagUrl, false);
        }

    }

    public void startAnonymousLogin() {
        this.view.showLoading();
        this.model.loadPrivacy();
    }

    public void startRegister() {
        this.view.showLoading();
        this.model.loadServiceAgreement();
    }

    void openAgreementPage(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        ClipboardUtils.openUrl(this.activity, url, bundle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                this.view.onGuestLoginFinished();
                // The success Result carries the User, which is handed to the SDK session before
                // the home page opens.
                User user = (User) ((Result) msg.obj).getObj();
                TuyaHomeSdk.getUserInstance().loginSuccess(user);
                HomePageNavigator.open(this.activity);
                break;
            case 1002:
                Result result = (Result) msg.obj;
                ToastUtils.showToast(this.activity, result.getError());
                this.view.onGuestLoginFinished();
                break;
            case 1003:
                this.view.hideLoading();
                Object obj = ((Result) msg.obj).getObj();
                this.openAgreementPage(((CommonConfigBean) obj).getPrivacy(), this.activity.getString(R.string.privacy));
                break;
            case 1004:
                this.view.hideLoading();
                break;
            case 1005:
                this.view.hideLoading();

                // This reuses the obj variable declared in case 1003; it is in scope because all
                // cases share the switch block.
                obj = ((Result) msg.obj).getObj();
                this.openAgreementPage(((CommonConfigBean) obj).getService_url(), this.activity.getString(R.string.service_agreement));
                break;
            case 1006:
                this.view.hideLoading();
                break;
            default:

        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released after the base class cleanup.
        if (this.model != null) {
            this.model.onDestroy();
        }

    }
}
