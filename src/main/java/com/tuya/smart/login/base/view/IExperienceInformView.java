package com.tuya.smart.login.base.view;

import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.List;

/**
 * What a guest can do, the guest's country, and the guest login.
 */
public interface IExperienceInformView {
    /**
     * The implementation keeps the code for the guest login and shows name and code.
     */
    void showCountry(String countryName, String countryCode, String countryFlagUrl, boolean isDefault);

    void showFeatures(List<ExperienceFeatureItemBean> features);

    /** No network. */
    void showNetworkError();

    /** The guest login was sent. */
    void onGuestLoginSent();

    /** The guest login has an answer. */
    void onGuestLoginFinished();

    /**
     * Shown while the guest login waits for its answer.
     */
    void showLoading();

    void hideLoading();
}
