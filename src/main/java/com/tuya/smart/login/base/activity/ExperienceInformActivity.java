/*
 * Shows the guest-mode screen and hands each user action to ExperienceInformPresenter, which
 * answers through the IExperienceInformView methods. The country label keeps the code from the
 * last showCountry call, and the guest button sends that code. onActivityResult passes results
 * from started screens back to the presenter. While a guest login request runs, its button stays
 * disabled.
 */
package com.tuya.smart.login.base.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;
import com.tuya.smart.login.base.view.IExperienceInformView;

import java.util.List;

import unnamed.BaseAppActivity;
import unnamed.ExperienceInformPresenter;
import unnamed.ToastUtils;

/**
 * Guest mode explained: what a guest can do, the guest's country, the agreements, and the guest login.
 */
public class ExperienceInformActivity extends BaseAppActivity implements IExperienceInformView {
    private ExperienceInformPresenter presenter;
    private TextView countryView;
    /**
     * Code from the last showCountry call. It is null until then, and the guest button sends it as
     * it is.
     */
    private String countryCode;

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_experience);
        countryView = findViewById(R.id.login_country);
        presenter = new ExperienceInformPresenter(this, this);
        countryView.setOnClickListener(v -> presenter.openCountryList());
        // The guest button sends whatever country code is held now, so a tap before showCountry
        // sends null.
        findViewById(R.id.login_guest).setOnClickListener(v -> presenter.sendVerifyCode(countryCode));
        findViewById(R.id.login_privacy).setOnClickListener(v -> presenter.startAnonymousLogin());
        findViewById(R.id.login_service).setOnClickListener(v -> presenter.startRegister());
    }

    /** Shows each feature's title and content in the screen's feature list. */
    static void showFeatures(LinearLayout list, List<ExperienceFeatureItemBean> features) {
        // Clears the list first, so a second call replaces the rows instead of adding to them.
        // Each feature adds two rows: a bold title, then its content.
        list.removeAllViews();
        for (ExperienceFeatureItemBean feature : features) {
            TextView title = new TextView(list.getContext());
            title.setText(feature.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            list.addView(title);
            TextView content = new TextView(list.getContext());
            content.setText(feature.getContent());
            list.addView(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter unfiltered, along with its request and result codes.
        presenter.onCountryResult(requestCode, resultCode, data);
    }

    @Override
    public void showCountry(String countryName, String countryCode, String countryFlagUrl, boolean isDefault) {
        this.countryCode = countryCode;
        // The label puts the name and the code into one format string; only the code is kept for
        // later.
        countryView.setText(getString(R.string.login_country_format, countryName, countryCode));
    }

    @Override
    public void showFeatures(List<ExperienceFeatureItemBean> features) {
        // Reuses the static helper with this screen's feature list.
        showFeatures(findViewById(R.id.login_features), features);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showToast(this, getString(R.string.login_network_error));
    }

    @Override
    public void onGuestLoginSent() {
        // The guest button stays disabled while the request runs, so it cannot send a second
        // request. onGuestLoginFinished enables it again and hides the loading.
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
        // The presenter is released before the superclass tears the activity down.
        presenter.onDestroy();
        super.onDestroy();
    }
}
