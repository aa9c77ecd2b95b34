package com.tuya.smart.login.base.view;

/**
 * The app's first screen for a logged-out user: log in, register or try it as a guest.
 */
public interface IGuideView {
    void b(String countryName, String countryCode);

    /** Opens the page (privacy policy, service agreement). */
    void a(String url, String title);

    /** No network, or the page could not be loaded. */
    void a();

    /** The guest login was sent. */
    void b();

    /** The guest login has an answer. */
    void c();

    void showLoading();

    void hideLoading();
}
