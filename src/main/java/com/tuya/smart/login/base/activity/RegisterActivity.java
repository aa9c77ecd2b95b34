/*
 * Runs a two-step registration through RegisterPresenter. The send-code button asks for a code for
 * the chosen country and account. Only when onRegisterResult reports 12 do the register form and
 * the code-not-received link appear. Submit then sends the country code, account, password and
 * code together. The starting country comes from the intent extras, falls back to the device
 * default, and is echoed back by the presenter through showCountry, which fills the fields the
 * buttons read. Google sign-in is offered only when the presenter reports keys, and its answer
 * arrives as request 1001.
 */
package com.tuya.smart.login.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.CountryData;
import com.tuya.smart.login.base.utils.CountryUtils;
import com.tuya.smart.login.base.view.IRegisterView;

import unnamed.BaseAppActivity;
import unnamed.ClipboardUtils;
import unnamed.GoogleLoginManager;
import unnamed.RegisterPresenter;
import unnamed.ToastUtils;

/**
 * Register: the country and the phone number or e-mail address the verification code is sent to, then that code
 * and the new account's password, the agreements, and sign-in with Google where the build has its keys.
 */
public class RegisterActivity extends BaseAppActivity implements IRegisterView {
    private RegisterPresenter presenter;
    private TextView countryView;
    private EditText accountView;
    private String countryName;
    private String countryCode;
    private GoogleLoginManager googleLogin;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register);
        countryView = findViewById(R.id.login_country);
        accountView = findViewById(R.id.login_account);
        presenter = new RegisterPresenter(this, this);
        CountryData country = CountryUtils.getDefaultCountry(this);
        String name = getIntent().getStringExtra("countryName");
        String code = getIntent().getStringExtra("countryCode");
        // Each extra falls back on its own, so a missing countryName alongside a given countryCode
        // combines the default name with the passed code. The flag URL always comes from the
        // default country.
        presenter.updateCountry(name == null ? country.getCountryName() : name, code == null ? country.getCountryCode() : code, country.getCountryFlagUrl());
        countryView.setOnClickListener(v -> presenter.openCountryList());
        // Sends the countryName and countryCode fields that showCountry fills, so a new pick from
        // the country list changes what is sent.
        findViewById(R.id.login_send_code).setOnClickListener(v -> presenter.sendRegisterCode(countryCode, accountView.getText().toString().trim(), countryName, 1));
        // The account and code are trimmed but the password is not. The password and code fields
        // are looked up again on each click.
        findViewById(R.id.login_submit).setOnClickListener(v -> presenter.registerWithCode(countryCode, accountView.getText().toString().trim(),
                ((EditText) findViewById(R.id.login_password)).getText().toString(), ((EditText) findViewById(R.id.login_code)).getText().toString().trim()));
        findViewById(R.id.login_privacy).setOnClickListener(v -> presenter.requestPrivacyPolicy());
        findViewById(R.id.login_service).setOnClickListener(v -> presenter.requestServiceAgreement());
        findViewById(R.id.login_not_receive).setOnClickListener(v -> openNotReceivePage());
        View google = findViewById(R.id.login_google);
        // GONE rather than INVISIBLE, so the button takes no space when the build lacks Google
        // keys.
        google.setVisibility(presenter.hasGoogleKeys() ? View.VISIBLE : View.GONE);
        google.setOnClickListener(v -> {
            // Stored in a field so onActivityResult and onDestroy can reach the manager; each
            // click fetches it again through getInstance.
            googleLogin = GoogleLoginManager.getInstance(this, this, null);
            googleLogin.verifyGoogleState();
        });
    }

    /** The help page for a code that does not arrive: the cloud's FAQ. */
    private void openNotReceivePage() {
        // Fetches the cloud's common services on each click, then opens the help screen with the
        // FAQ URL as the url extra. On failure, the error text is shown as a toast.
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean bean) {
                startActivity(new Intent(RegisterActivity.this, NotReceiveCodeActivity.class).putExtra("url", bean.getFaq()));
            }

            @Override
            public void onError(String code, String error) {
                ToastUtils.showToast(RegisterActivity.this, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is treated as the Google answer only after the Google button has set
        // googleLogin. Before that, 1001 falls through to the presenter like any other request.
        if (requestCode == 1001 && googleLogin != null) {
            Task<GoogleSignInAccount> signIn = GoogleSignIn.getSignedInAccountFromIntent(data);
            // On success the ID token goes to the manager to log in; a failed task shows a generic
            // toast instead.
            if (signIn.isSuccessful()) {
                googleLogin.loginWithToken(signIn.getResult().getIdToken());
            } else {
                ToastUtils.showToast(this, getString(R.string.login_google_failed));
            }
            // Returning here means a Google result is never also passed to the presenter.
            return;
        }
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showCountry(String countryName, String countryCode, String iso2, boolean isDefault) {
        // Both name and code are stored because the send-code click sends both; setCountryCode
        // changes only the code.
        this.countryName = countryName;
        this.countryCode = countryCode;
        countryView.setText(getString(R.string.login_country_format, countryName, countryCode));
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void onServerPicked(Region.Server server) {
        // This app has no screen to pick a custom server.
    }

    @Override
    public boolean isExperienceMode() {
        // Defaults to false; UserInfoCompleteActivity opens this screen with experience set to
        // true.
        return getIntent().getBooleanExtra("experience", false);
    }

    @Override
    public void showAgreement(boolean success, String error, String url, int type) {
        if (!success) {
            ToastUtils.showToast(this, error);
            return;
        }
        Bundle bundle = new Bundle();
        // Type 1 titles the page as the privacy policy, and any other type as the service
        // agreement.
        bundle.putString("Title", getString(type == 1 ? R.string.privacy : R.string.service_agreement));
        ClipboardUtils.openUrl(this, url, bundle);
    }

    @Override
    public void onRegisterResult(int what, Result result) {
        // 12 means the code went out, so the hidden form and the not-received link appear. Any
        // other code reads the error from result without a null check, so callers must pass a
        // non-null result in that case.
        if (what == 12) {
            findViewById(R.id.login_not_receive).setVisibility(View.VISIBLE);
            findViewById(R.id.login_register_form).setVisibility(View.VISIBLE);
            ToastUtils.showToast(this, getString(R.string.login_code_sent));
        } else {
            ToastUtils.showToast(this, result.getError());
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        // googleLogin exists only after the Google button was clicked.
        if (googleLogin != null) {
            googleLogin.release();
        }
        super.onDestroy();
    }
}
