package com.tuya.smart.google_flip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.google_flip.view.IGoogleFlipAuthView;

import unnamed.BaseAppActivity;
import unnamed.GoogleFlipPresenter;

/**
 * Opened by Google's app to link the logged-in user's account (App Flip): gets the authorization code,
 * shows it and answers it to Google's app; links to the linking's help and to Google Home.
 */
public class GoogleFlipAuthActivity extends BaseAppActivity implements IGoogleFlipAuthView {
    private GoogleFlipPresenter presenter;
    private TextView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_flip_activity_auth);
        codeView = findViewById(R.id.google_flip_code);
        presenter = new GoogleFlipPresenter(this, this);
        findViewById(R.id.google_flip_help).setOnClickListener(v ->
                presenter.openUrlWithDeviceId(getString(R.string.google_flip_help_url), getIntent().getStringExtra("deviceId")));
        findViewById(R.id.google_flip_home).setOnClickListener(v -> presenter.openUrl(getString(R.string.google_flip_home_url)));
        presenter.requestAuthCode();
    }

    @Override
    public void onAuthCodeSuccess(String authCode) {
        codeView.setText(authCode);
        setResult(Activity.RESULT_OK, new Intent().putExtra("AUTHORIZATION_CODE", authCode));
    }

    @Override
    public void onAuthCodeFailure(String errorCode, String error) {
        codeView.setText(error);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
