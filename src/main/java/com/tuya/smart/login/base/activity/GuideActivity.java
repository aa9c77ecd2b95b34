/*
 * Routes the app's first screen. A user the SDK already reports as logged in goes straight to the
 * home page, and this activity finishes before any layout is set. Otherwise the guide layout is
 * shown, and each button either starts another login activity or hands its work to GuidePresenter.
 * The presenter answers through the IGuideView methods here: showCountry stores the phone code
 * that the guest button later sends, showPage opens a URL with its title, and the guest-login
 * callbacks lock the guest button behind a loading state until an answer arrives.
 */
package com.tuya.smart.login.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.view.IGuideView;

import unnamed.BaseAppActivity;
import unnamed.ClipboardUtils;
import unnamed.GuidePresenter;
import unnamed.HomePageNavigator;
import unnamed.ToastUtils;

/**
 * The app's launcher: a logged-in user goes on to the home screen; a logged-out one logs in, registers
 * or tries the app as a guest.
 */
public class GuideActivity extends BaseAppActivity implements IGuideView {
    private GuidePresenter presenter;
    private TextView countryView;
    private String countryCode;

    @Override
    public boolean needLogin() {
        // Returns false because this is the screen a logged-out user starts from, so it must open
        // without a login.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a logged-in user never sees the guide. The return stops
        // the rest of onCreate, which also leaves presenter null; that is why onDestroy checks it.
        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            HomePageNavigator.open(this);
            finish();
            return;
        }
        setContentView(R.layout.login_activity_guide);
        countryView = findViewById(R.id.login_country);
        presenter = new GuidePresenter(this, this);
        countryView.setOnClickListener(v -> presenter.openCountryList());
        findViewById(R.id.login_to_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.login_to_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        // Sends whatever showCountry last stored, which is null until the presenter has called
        // showCountry.
        findViewById(R.id.login_guest).setOnClickListener(v -> presenter.sendVerifyCode(countryCode));
        findViewById(R.id.login_guest_info).setOnClickListener(v -> startActivity(new Intent(this, ExperienceInformActivity.class)));
        findViewById(R.id.login_privacy).setOnClickListener(v -> presenter.fetchPrivacyConfig());
        findViewById(R.id.login_service).setOnClickListener(v -> presenter.fetchServiceConfig());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering on requestCode, so the presenter receives
        // the result of any request this activity made.
        presenter.onCountryResult(requestCode, resultCode, data);
    }

    @Override
    public void showCountry(String countryName, String countryCode) {
        // Kept in a field so the guest button can send it later; the label shows both name and
        // code through the login_country_format string.
        this.countryCode = countryCode;
        countryView.setText(getString(R.string.login_country_format, countryName, countryCode));
    }

    @Override
    public void showPage(String url, String title) {
        Bundle bundle = new Bundle();
        // The page title travels to ClipboardUtils.openUrl under the "Title" key of this bundle.
        bundle.putString("Title", title);
        ClipboardUtils.openUrl(this, url, bundle);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showToast(this, getString(R.string.login_network_error));
    }

    @Override
    public void onGuestLoginSent() {
        // The guest button stays disabled until onGuestLoginFinished, so a second guest login
        // cannot be sent while one is pending.
        findViewById(R.id.login_guest).setEnabled(false);
        showLoading();
    }

    @Override
    public void onGuestLoginFinished() {
        findViewById(R.id.login_guest).setEnabled(true);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate returned early for a logged-in user.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
