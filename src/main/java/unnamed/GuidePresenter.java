/*
 * Runs a guide screen with a country selector, a guest login and links to the privacy and service
 * agreement pages. Agreement URLs are fetched straight from TuyaHomeSdk callbacks, which update
 * the view directly. Guest login goes through an AccountCompleteHelper that posts its result to
 * mHandler for handleMessage. The chosen country's name and code are kept in fields, so the picker
 * opens with the current code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.CountryListActivity;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.utils.CountryUtils;
import com.tuya.smart.login.base.view.IGuideView;

public class GuidePresenter extends BasePresenter {
    private AccountCompleteHelper model;
    private String countryName;
    private String countryCode;
    private IGuideView view;
    private Context context;
    private GuideModel guideModel;

    public GuidePresenter(Context context, IGuideView view) {
        this.context = context;
        this.view = view;
        // Results from the helper come back as messages 1001/1002 through mHandler.
        this.model = new AccountCompleteHelper(this.context, this.mHandler);
        // The model is created before any fetch, because fetchPrivacyConfig does nothing unless
        // guideModel is set.
        this.initModel();
        this.loadCountry();
    }

    private void initModel() {
        this.guideModel = new GuideModel();
    }

    private void loadCountry() {
        CountryData countryBean = CountryUtils.getDefaultCountry(this.context);
        this.countryName = countryBean.getCountryName();
        this.countryCode = countryBean.getCountryCode();
        this.view.showCountry(this.countryName, this.countryCode);
    }

    public void fetchPrivacyConfig() {
        this.view.showLoading();
        // If guideModel is null, loading is shown but never hidden, since no request is made.
        if (this.guideModel != null) {
            TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
                @Override
                public void onSuccess(CommonConfigBean commonConfigBean) {
                    GuidePresenter.this.view.hideLoading();
                    String result = commonConfigBean.getPrivacy();
                    // The privacy URL is cached on every success, and the FAQ value only when it
                    // differs from the cached one.
                    CacheStore.set("common_config_privacy", result);
                    String cacheResult = CacheStore.getString("common_config_faq");
                    String faqResult = commonConfigBean.getFaq();
                    if (!TextUtils.equals(cacheResult, faqResult)) {
                        CacheStore.set("common_config_faq", faqResult);
                    }

                    // An empty URL hides loading without opening a page.
                    if (!TextUtils.isEmpty(result)) {
                        String title = GuidePresenter.this.context.getString(R.string.privacy);
                        GuidePresenter.this.view.showPage(result, title);
                    }

                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    GuidePresenter.this.view.hideLoading();
                    GuidePresenter.this.view.showNetworkError();
                }
            });
        }

    }

    public void fetchServiceConfig() {
        this.view.showLoading();
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean commonConfigBean) {
                GuidePresenter.this.view.hideLoading();
                String result = commonConfigBean.getService_url();
                // As with privacy, an empty service URL only hides loading.
                if (!TextUtils.isEmpty(result)) {
                    String title = GuidePresenter.this.context.getString(R.string.service_agreement);
                    GuidePresenter.this.view.showPage(result, title);
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                GuidePresenter.this.view.hideLoading();
                GuidePresenter.this.view.showNetworkError();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the guest-login codes are handled here. Every other message goes straight to the
        // base class.
        switch (msg.what) {
            case 1001:
                this.view.onGuestLoginFinished();
                Result result = (Result) msg.obj;
                User user = (User) result.getObj();
                TuyaHomeSdk.getUserInstance().loginSuccess(user);
                HomePageNavigator.open(this.context);
                break;
            case 1002:
                Result errorResult = (Result) msg.obj;
                ToastUtils.showToast(this.context, errorResult.getError());
                this.view.onGuestLoginFinished();
        }

        return super.handleMessage(msg);
    }

    public void sendVerifyCode(String verifyCode) {
        if (NetworkUtil.networkAvailable(this.context)) {
            this.view.onGuestLoginSent();
            this.model.login(verifyCode, Build.MODEL, "{\"group\": 1}");
        } else {
            this.view.showNetworkError();
        }

    }

    public void openCountryList() {
        Intent intent = new Intent(this.context, CountryListActivity.class);
        intent.putExtra("countryCode", this.countryCode);
        // The picker needs an Activity to return a result. With any other Context, nothing is
        // started.
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, 1);
        }

    }

    public void onCountryResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code sent by openCountryList, and -1 is Activity.RESULT_OK.
        if (requestCode == 1 && resultCode == -1) {
            this.countryName = data.getStringExtra("COUNTRY_NAME");
            this.countryCode = data.getStringExtra("PHONE_CODE");
            this.view.showCountry(this.countryName, this.countryCode);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only guideModel is released here.
        if (this.guideModel != null) {
            this.guideModel.onDestroy();
        }

    }
}
