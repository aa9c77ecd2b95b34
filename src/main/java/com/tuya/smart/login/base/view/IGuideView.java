package com.tuya.smart.login.base.view;

/**
 * The app's first screen for a logged-out user: log in, register or try it as a guest.
 */
public interface IGuideView {
    /**
     * Name and phone code of the country shown. The code is what the guest login sends.
     */
    void showCountry(String countryName, String countryCode);

    /** Opens the page (privacy policy, service agreement). */
    void showPage(String url, String title);

    /** No network, or the page could not be loaded. */
    void showNetworkError();

    /** The guest login was sent. */
    void onGuestLoginSent();

    /** The guest login has an answer. */
    void onGuestLoginFinished();

    void showLoading();

    void hideLoading();
}
