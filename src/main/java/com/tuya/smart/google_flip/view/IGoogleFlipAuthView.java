package com.tuya.smart.google_flip.view;

/**
 * The screen Google's app opens to link the user's account (App Flip).
 */
public interface IGoogleFlipAuthView {
    void onAuthCodeSuccess(String authCode);

    void onAuthCodeFailure(String errorCode, String error);
}
