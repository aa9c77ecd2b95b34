package com.tuya.smart.google_flip.bean;

/**
 * The code that links the user's account to Google (App Flip).
 */
public class GoogleFlipAuthCodeBean {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
