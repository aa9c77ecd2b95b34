package com.tuya.smart.login.base.view;

import com.tuya.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.List;

/**
 * What a guest can do, the guest's country, and the guest login.
 */
public interface IExperienceInformView {
    void a(String countryName, String countryCode, String countryFlagUrl, boolean isDefault);

    void a(List<ExperienceFeatureItemBean> features);

    /** No network. */
    void a();

    /** The guest login was sent. */
    void b();

    /** The guest login has an answer. */
    void c();

    void showLoading();

    void hideLoading();
}
