/*
 * The contract between the connect manager and one device's task: identity getters, config
 * listeners, pairing info, start and cancel, and control once paired. Default methods map the
 * extra entry points onto the core ones, so an implementation only writes the abstract methods.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Map;

/**
 * One device's connect task, as the connect manager drives it: configure or connect it, then control it.
 */
public interface BleController {
    String getDevId();

    String getUuid();

    String getDevName();

    int getDeviceType();

    /** Connecting or configuring now. */
    boolean isInConfig();

    /** Connected and paired. */
    boolean isPaired();

    void cancel();

    long getLastActiveTime();

    void addConfigListener(DeviceEventListener listener);

    void removeConfigListener(DeviceEventListener listener);

    void bindPairInfo(boolean isDirectly, boolean isForce, String address, int deviceType, String loginKey, String devId,
                      String uuid, String productId, String devName, boolean isBind, boolean isShare, Map<String, Object> params);

    /**
     * `reconnect`, `start` and `startWithPairing` all fall back to this by default.
     */
    void startTask();

    void stopActivator();

    BLEDpResponseBean getDpResponseBean();

    void addDataListener(OnBleDataTransferListener listener);

    void removeDataListener(OnBleDataTransferListener listener);

    void sendDps(String devId, String dps, IResultCallback callback);

    void sendData(byte[] data, IResultCallback callback);

    /** Resets the device to factory state. */
    void removeDevice(IResultCallback callback);

    void startUpgrade(String path, int type, String version, OnBleUpgradeListener listener);

    void setDataChannelListener(DataChannelListener listener);

    int readRssi(BleRssiListener listener);

    /**
     * `setControllerBean` and `bindPairInfo` in the connect task both end here.
     */
    void onControllerUpdate(ControllerBean controllerBean);

    void onStart();

    void onReset();

    /** Unbinds the device from the account; a device without an unbind command is reset. */
    default void unbind(IResultCallback callback) {
        removeDevice(callback);
    }

    /**
     * An implementation that overrides `start` itself, as the connect task does, can still route
     * `startTask` to it without a loop.
     */
    default void reconnect() {
        startTask();
    }

    default void stopConfig() {
        cancel();
    }

    default void stopDataChannel() {
    }

    default void queryDeviceStatus(IResultCallback callback) {
        // Unless overridden, a status query fails at once with "not support".
        callback.onError("error", "not support");
    }

    default void setActivatorCallback(DeviceEventListener listener) {
        addConfigListener(listener);
    }

    default void setControllerBean(ControllerBean controllerBean) {
        onControllerUpdate(controllerBean);
    }

    default void start() {
        startTask();
    }

    default void startWithPairing() {
        startTask();
    }

    /**
     * The flush, log, data-timeout and `disconnect2` hooks do nothing unless overridden.
     */
    default void flushState() {
    }

    default void logState() {
    }

    default void logStatus() {
    }

    default void notifyDataTimeout() {
    }

    default void disconnect2() {
    }
}
