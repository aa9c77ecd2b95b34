package com.tuya.smart.login.base.view;

import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.List;

/**
 * Asks a guest to complete the account: what a full account adds.
 */
public interface IUserInfoCompleteView {
    /**
     * The features a full account adds, shown as title and content pairs.
     */
    void showFeatures(List<ExperienceFeatureItemBean> features);

    /** Closes the screen. */
    void close();

    void showLoading();

    void hideLoading();
}
