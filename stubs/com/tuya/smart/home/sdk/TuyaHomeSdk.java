// Stand-in for the maker's home SDK facade (can't be had here): its managers read and write the cloud
// stand-in's state (cloud.Cloud), as the real SDK's cache mirrors the cloud.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;

public class TuyaHomeSdk {
    private static final TuyaHomeDataManager DATA = new TuyaHomeDataManager();
    private static final TuyaHomeManager HOMES = new TuyaHomeManager();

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

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    public static ITuyaBlueMeshDevice newSigMeshDeviceInstance(String meshId) {
        return new TuyaDevice(meshId);
    }

    public static ITuyaBlueMeshDevice newBlueMeshDeviceInstance(String meshId) {
        return new TuyaDevice(meshId);
    }

    /** The SIG mesh networks the SDK knows (kept with its data cache). */
    public static TuyaHomeDataManager getSigMeshInstance() {
        return DATA;
    }

    public static ITuyaGroup newGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }

    public static ITuyaBlueMeshGroup newSigMeshGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }

    public static ITuyaBlueMeshGroup newBlueMeshGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }
}
