// Stand-in for the maker's home SDK facade (can't be had here): its managers read and write the cloud
// stand-in's state (cloud.Cloud), as the real SDK's cache mirrors the cloud.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.personallib.ShareManager;
import com.tuya.sdk.personallib.TuyaPushManager;
import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup;
import com.tuya.smart.android.ble.TuyaBleOperator;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.api.ITuyaPush;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGroup;

public class TuyaHomeSdk {
    private static final TuyaHomeDataManager DATA = new TuyaHomeDataManager();
    private static final TuyaHomeManager HOMES = new TuyaHomeManager();
    private static final TuyaBleOperator BLE_OPERATOR = new TuyaBleOperator();
    private static final TuyaHomeSceneManager SCENES = new TuyaHomeSceneManager();
    private static final TuyaSigMeshManager SIG_MESH = new TuyaSigMeshManager();
    private static final TuyaActivator ACTIVATOR = new TuyaActivator();
    private static final TuyaBlueMesh BLUE_MESH = new TuyaBlueMesh();
    private static TuyaUser user;

    public static void init(Application application) {
        TuyaSmartSdk.init(application);
        UserManager.getInstance().init(application);
        user = new TuyaUser(application);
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

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(devId);
    }

    public static TuyaBleManager getBleManager() {
        return TuyaBleManager.INSTANCE;
    }

    public static TuyaBleOperator getBleOperator() {
        return BLE_OPERATOR;
    }

    public static TuyaHomeSceneManager getSceneManagerInstance() {
        return SCENES;
    }

    public static TuyaSmartScene newSceneInstance(String sceneId) {
        return new TuyaSmartScene(sceneId);
    }

    public static TuyaSigMeshManager getSigMeshInstance() {
        return SIG_MESH;
    }

    public static ITuyaGroup newGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }

    public static ITuyaBlueMeshDevice newSigMeshDeviceInstance(String meshId) {
        return new TuyaDevice(meshId);
    }

    public static ITuyaBlueMeshDevice newBlueMeshDeviceInstance(String meshId) {
        return new TuyaDevice(meshId);
    }

    public static ITuyaBlueMeshGroup newSigMeshGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }

    public static ITuyaBlueMeshGroup newBlueMeshGroupInstance(long groupId) {
        return new TuyaGroup(groupId);
    }

    /** The SDK's user facade: the logged-in user and the account calls. */
    public static TuyaUser getUserInstance() {
        return user;
    }

    public static TuyaActivator getActivatorInstance() {
        return ACTIVATOR;
    }

    public static TuyaBlueMesh getMeshInstance() {
        return BLUE_MESH;
    }

    public static TuyaBlueMesh getTuyaBlueMeshClient() {
        return BLUE_MESH;
    }

    public static TuyaBlueMesh getTuyaBlueMeshConfig() {
        return BLUE_MESH;
    }
}
