// Stand-in for the maker's device SDK entry (can't be had here): the Application and the SDK's event bus.
package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.android.base.TuyaSmartSdk;

import de.greenrobot.event.EventBus;

public class TuyaSdk {
    public static Application getApplication() {
        return TuyaSmartSdk.getApplication();
    }

    public static EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }
}
