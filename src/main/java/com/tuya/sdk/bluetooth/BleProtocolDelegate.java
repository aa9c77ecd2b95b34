/*
 * Contract for a per-device BLE protocol handler: connection control, authentication, pairing,
 * device-info fetch, device verification, OTA, unbind and forget, RSSI, and raw data transfer with
 * listeners. Results come back through callbacks, not return values. AbsProtocolDelegate
 * implements part of it and leaves the rest to subclasses.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.sdk.api.IResultCallback;

public interface BleProtocolDelegate {
    void setDataCallback(DataReceiver dataReceiver);

    void setDataConfig(DataConfig dataConfig);

    void setStatusListener(DataListener dataListener);

    /**
     * 连接
     */
    void connect(ResultCallback<String> resultCallback);

    void disconnect();

    int getConnectStatus();

    void reconnect(ResultCallback<String> resultCallback);

    /**
     * 发送认证请求
     */
    void sendAuthRequest(TimeSyncParam timeParam, ResultCallback<Boolean> resultCallback);

    void updateAuthInfo(String devId, String srandKey, String pairToken);

    /**
     * 配网
     */
    void startPairing(PairParam pairParam, ResultCallback<PairResult> resultCallback);

    void fetchDeviceInfo(ConnectParams connectParam, ResultCallback<ConnectResult> resultCallback);

    void verifyDevice(DpPacker.DpPayload dpPayload, ResultCallback<Boolean> resultCallback);

    /**
     * ota
     */
    boolean supportsOta();

    void startOta(ActivateRequest params, ActivateCallback callback);

    void unbindDevice(ResultCallback<Boolean> resultCallback);

    void forgetDevice(ResultCallback<Boolean> resultCallback);

    /**
     * In AbsProtocolDelegate the int returned is always 0; the actual RSSI goes to the listener.
     */
    int readRssi(BleRssiListener rssiListener);

    //传输事件监听
    void addTransferListener(OnBleDataTransferListener listener);

    void removeTransferListener(OnBleDataTransferListener listener);

    void setDataChannelListener(DataChannelListener dataChannelListener);
    void sendData(byte[] data, IResultCallback callback);
    void release();
}
