// Stand-in for the maker's BLE SDK facade (can't be had here), what TuyaHomeSdk.getBleManager() hands out: each call
// hands on to the app's connect manager (com.tuya.sdk.bluetooth.ConnectManager); the home the SDK binds devices to
// is the user's current home.
package com.tuya.sdk.ble.core.open;

import com.tuya.sdk.bluetooth.ConnectManager;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

import cloud.Cloud;
import unnamed.ServiceRegistry;

public class TuyaBleManager {
    public static final TuyaBleManager INSTANCE = new TuyaBleManager();

    private ConnectManager manager() {
        return ConnectManager.getInstance();
    }

    public long getHomeId() {
        AbsFamilyService family = (AbsFamilyService) ServiceRegistry.getInstance().getService(AbsFamilyService.class.getName());
        if (family != null && family.getCurrentHomeId() != 0) {
            return family.getCurrentHomeId();
        }
        for (Map.Entry<Long, String> owner : Cloud.<Long, String>table("homeOwner").entrySet()) {
            if (owner.getValue().equals(Cloud.sessionUid())) {
                return owner.getKey();
            }
        }
        return 0;
    }

    public void registerDeviceConnectStatus(String devId, BleConnectStatusListener listener) {
        manager().addConnectStatusListener(devId, listener);
    }

    public void connectBleDevice(List<BleConnectBuilder> builders) {
        manager().addConnectTasks(builders);
    }

    public void disconnectBleDevice(List<String> devIds) {
        manager().disconnectDevices(devIds);
    }

    /** 10 not connected, 11 connecting, 12 connected. */
    public int getConnectState(String devId) {
        return manager().getConnectState(devId);
    }

    public boolean publishDps(String devId, String dps, IResultCallback callback) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        return manager().publishDps(devId, dps, device == null ? null : device.getUuid(), callback);
    }

    public String getDpsJson(String devId) {
        return manager().getDeviceInfoJson(devId);
    }

    public int readRssi(String devId, BleRssiListener listener) {
        return manager().readRssi(devId, listener);
    }

    public void sendData(String devId, byte[] data, IResultCallback callback) {
        manager().sendData(devId, data, callback);
    }

    public void registerDataTransferListener(String devId, OnBleDataTransferListener listener) {
        manager().registerDataTransferListener(devId, listener);
    }

    public void controlDataChannel(String devId, String command, DataChannelListener listener) {
        manager().controlDataChannel(devId, command, listener);
    }

    public boolean removeBleDevice(String devId, IResultCallback callback) {
        return manager().removeDevice(devId, callback);
    }

    public boolean unbindBleDevice(String devId, IResultCallback callback) {
        return manager().removeDeviceTask(devId, callback);
    }

    public void startBleConfig(String uuid, Map<String, Object> params, ITuyaBleConfigListener listener) {
        manager().configDevice(uuid, params, listener);
    }

    public void stopBleConfig(String uuid) {
        manager().stopConfig(uuid);
    }

    public int getSupport5GFlag(String uuid) {
        return manager().getSupport5GFlag(uuid);
    }

    public boolean startBleOta(String uuid, int type, String version, String path, OnBleUpgradeListener listener) {
        return manager().startUpgrade(uuid, type, version, path, listener);
    }
}
