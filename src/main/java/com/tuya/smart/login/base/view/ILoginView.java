package com.tuya.smart.login.base.view;

import com.tuya.smart.android.mvp.bean.Result;

/**
 * The login screen: country, account and password.
 */
public interface ILoginView {
    /** The phone code of the country picked. */
    void a(String countryCode);

    void a(String countryName, String countryCode, String countryFlagUrl, boolean isDefault);

    /** The login's outcome: 15 logged in, 16 failed (with the error). */
    void a(int what, Result result);

    /** The login was sent. */
    void d();

    /** The login failed: the form can be sent again. */
    void e();

    void showLoading();

    void hideLoading();
}
