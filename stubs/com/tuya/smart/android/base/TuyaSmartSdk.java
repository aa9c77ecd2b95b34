// Stand-in for the maker's SDK base (can't be had here): holds the Application the SDK was started with, and its event bus.
package com.tuya.smart.android.base;

import android.app.Application;

import de.greenrobot.event.EventBus;

public class TuyaSmartSdk {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** The SDK's event bus (greenrobot EventBus: onEvent / onEventMainThread subscribers). */
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public static boolean isDebug() {
        return false;
    }
}
