package com.tuya.smart.login.base.view;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.user.bean.Region;

/**
 * The register screen: country and account, the verification code sent to it, the agreements.
 */
public interface IRegisterView {
    void showCountry(String countryName, String countryCode, String iso2, boolean isDefault);

    /**
     * Changes the code the requests use without changing the name shown.
     */
    void setCountryCode(String countryCode);

    /** A custom server was picked. */
    void onServerPicked(Region.Server server);

    /** Whether a guest registers the account (experience mode). */
    boolean isExperienceMode();

    /** The agreement page (type 1 privacy policy, 2 service agreement) was loaded, or failed. */
    void showAgreement(boolean success, String error, String url, int type);

    /** 12: the code was sent; 13: it was not, 16: the account was not made (with the error). */
    void onRegisterResult(int what, Result result);
}
