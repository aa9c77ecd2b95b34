// Stand-in for the maker's network library (can't be had here): the context it was started with.
package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class TuyaSmartNetWork {
    public static Context getAppContext() {
        return TuyaSmartSdk.getApplication();
    }
}
