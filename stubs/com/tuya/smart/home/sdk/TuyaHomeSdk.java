// Stand-in for the maker's home SDK facade (can't be had here): its managers read and write the cloud
// stand-in's state (cloud.Cloud), as the real SDK's cache mirrors the cloud.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.sdk.personallib.ShareManager;
import com.tuya.sdk.personallib.TuyaPushManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.api.ITuyaPush;

public class TuyaHomeSdk {
    private static final TuyaHomeDataManager DATA = new TuyaHomeDataManager();
    private static final TuyaHomeManager HOMES = new TuyaHomeManager();
    private static final TuyaUser USER = new TuyaUser();

    public static void init(Application application) {
        TuyaSmartSdk.init(application);
    }

    public static TuyaHomeDataManager getDataInstance() {
        return DATA;
    }

    public static TuyaHomeManager getHomeManagerInstance() {
        return HOMES;
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId);
    }

    public static ShareManager getDeviceShareInstance() {
        return ShareManager.getInstance();
    }

    public static ITuyaPush getPushInstance() {
        return TuyaPushManager.getInstance();
    }

    public static TuyaUser getUserInstance() {
        return USER;
    }
}
