// Stand-in for the maker's SDK base (can't be had here): holds the Application the SDK was started with.
package com.tuya.smart.android.base;

import android.app.Application;

public class TuyaSmartSdk {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
