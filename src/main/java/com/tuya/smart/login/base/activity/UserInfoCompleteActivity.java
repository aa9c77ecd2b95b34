/*
 * Shows a guest what a full account adds and offers to register it. The register button opens
 * RegisterActivity with the experience extra set, so that screen's isExperienceMode returns true.
 * The other buttons hand off to UserInfoCompletePresenter. The presenter calls back through
 * showFeatures, which fills the feature list with ExperienceInformActivity's shared renderer, and
 * through close, which finishes the activity. The presenter is released in onDestroy.
 */
package com.tuya.smart.login.base.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.login.R;
import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;
import com.tuya.smart.login.base.view.IUserInfoCompleteView;

import java.util.List;

import unnamed.BaseAppActivity;
import unnamed.UserInfoCompletePresenter;

/**
 * Asks a guest to complete the account: what a full account adds, registering it, and the agreements.
 */
public class UserInfoCompleteActivity extends BaseAppActivity implements IUserInfoCompleteView {
    private UserInfoCompletePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_user_info_complete);
        presenter = new UserInfoCompletePresenter(this, this);
        findViewById(R.id.login_to_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class).putExtra("experience", true)));
        findViewById(R.id.login_close).setOnClickListener(v -> presenter.dismissView());
        findViewById(R.id.login_privacy).setOnClickListener(v -> presenter.completeInfo());
        findViewById(R.id.login_service).setOnClickListener(v -> presenter.skipInfo());
    }

    @Override
    public void showFeatures(List<ExperienceFeatureItemBean> features) {
        // Reuses ExperienceInformActivity's static helper, so both screens lay out features the
        // same way.
        ExperienceInformActivity.showFeatures(findViewById(R.id.login_features), features);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
