package com.tuya.smart.login.base.view;

import com.tuya.smart.android.mvp.bean.Result;

/**
 * The login screen: country, account and password.
 */
public interface ILoginView {
    /** The phone code of the country picked. */
    void setCountryCode(String countryCode);

    /**
     * Also replaces the code the requests use, along with the label.
     */
    void showCountry(String countryName, String countryCode, String countryFlagUrl, boolean isDefault);

    /** The login's outcome: 15 logged in, 16 failed (with the error). */
    void onLoginResult(int what, Result result);

    /** The login was sent. */
    void onLoginSent();

    /** The login failed: the form can be sent again. */
    void onLoginFailed();

    /**
     * Shown around the login request.
     */
    void showLoading();

    void hideLoading();
}
