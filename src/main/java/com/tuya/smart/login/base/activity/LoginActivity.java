/*
 * Collects an account and password and hands them to LoginPresenter, which reports back through
 * the ILoginView callbacks here. The account type is inferred from the text: an account containing
 * "@" is sent with type 1, and anything else with type 0. onLoginSent disables the submit button
 * and onLoginFailed enables it again, so a pending login cannot be resent. Errors that
 * onLoginResult receives are shown as a toast. The country code is kept in a field that either
 * setCountryCode or showCountry may update.
 */
package com.tuya.smart.login.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.view.ILoginView;

import unnamed.BaseAppActivity;
import unnamed.LoginPresenter;
import unnamed.ToastUtils;

/**
 * Log in with a phone number or e-mail address and the password.
 */
public class LoginActivity extends BaseAppActivity implements ILoginView {
    private LoginPresenter presenter;
    private TextView countryView;
    private EditText accountView;
    private EditText passwordView;
    private String countryCode;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        countryView = findViewById(R.id.login_country);
        accountView = findViewById(R.id.login_account);
        passwordView = findViewById(R.id.login_password);
        presenter = new LoginPresenter(this, this);
        countryView.setOnClickListener(v -> presenter.openCountryList());
        findViewById(R.id.login_submit).setOnClickListener(v -> {
            String account = accountView.getText().toString().trim();
            presenter.submitCredentials(account, passwordView.getText().toString(), account.contains("@") ? 1 : 0);
        });
        findViewById(R.id.login_privacy).setOnClickListener(v -> presenter.requestVerifyCode(countryCode));
        // This handler reads the account text untrimmed, unlike the submit handler.
        findViewById(R.id.login_service).setOnClickListener(v -> presenter.requestLoginCode(accountView.getText().toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void showCountry(String countryName, String countryCode, String countryFlagUrl, boolean isDefault) {
        this.countryCode = countryCode;
        countryView.setText(getString(R.string.login_country_format, countryName, countryCode));
    }

    @Override
    public void onLoginResult(int what, Result result) {
        // Only a non-null result that carries an error is shown; a null result or one without an
        // error does nothing here.
        if (result != null && result.getError() != null) {
            ToastUtils.showToast(this, result.getError());
        }
    }

    @Override
    public void onLoginSent() {
        findViewById(R.id.login_submit).setEnabled(false);
    }

    @Override
    public void onLoginFailed() {
        findViewById(R.id.login_submit).setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // No null check is needed because onCreate always creates the presenter before it returns.
        presenter.onDestroy();
        super.onDestroy();
    }
}
