/*
 * Base BLE protocol delegate for one device address. It connects through BleManager and turns the
 * device's asynchronous events into result callbacks. Pairing, device-info fetch and OTA each
 * store their callback and post a delayed timeout message to a main-looper Handler. The matching
 * success or error method removes that message before reporting; if the message is delivered
 * first, handleMessage reports a timeout error instead. authInfo collects credentials from the
 * pairing parameters, the device-info reply and updateAuthInfo. The connection config comes from
 * the abstract createProtocolHandler, and the on* methods are the entry points for device
 * responses.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsProtocolDelegate implements Handler.Callback, BleProtocolDelegate, DataListener, ConnectStateListener,BleDeviceListener {
    public static final String TAG = "tyble_AbsProtocolDelegate";

    /**
     * 每包数据超时时间 15 秒
     */
    public static final long OTA_STEP_TIMEOUT_MS = 15000L;

    /**
     * 配网阶段超时时间 30 秒
     */
    public static final long PAIR_TIMEOUT_MS = 30000L;

    /**
     * 获取设备信息超时时间 10 秒
     */
    public static final long DEVICE_INFO_TIMEOUT_MS = 10 * 1000L;

    /**
     * 配网超时
     */
    public static final int MSG_PAIR_TIMEOUT = 101;

    /**
     * 每包数据超时
     */
    public static final int MSG_OTA_STEP_TIMEOUT = 102;

    /**
     * 获取设备信息超时
     */
    public static final int MSG_DEVICE_INFO_TIMEOUT = 100;
    /**
     * Target of onDpReport; while null, DP reports are dropped.
     */
    public DataReceiver dataReceiver;
    public String macAddress = "";
    public ActivateRequest otaRequest;
    /**
     * Starts at 20 and is replaced in onConnectSuccess by the negotiated MTU minus the 3-byte ATT
     * header, so an MTU of 247 gives 244.
     */
    public int mtuSize = 20;
    /**
     * Last percent forwarded to otaCallback, used to drop repeats; its starting value of 0 means a
     * first update of 0 is not forwarded.
     */
    public int otaPercent = 0;
    /**
     * Bound to the main looper, so every timeout and handleMessage runs on the main thread.
     */
    public Handler handler;
    public DataConfig dataConfig;
    public DataListener statusListener;
    public AuthKeyStore authInfo;

    public ResultCallback<PairResult> pairCallback;
    public ResultCallback<ConnectResult> deviceInfoCallback;
    public ResultCallback<String> connectCallback;
    public ActivateCallback otaCallback;
    /**
     * Copy-on-write list, so adding or removing listeners while notifyReceive iterates does not
     * throw.
     */
    public final List<OnBleDataTransferListener> transferListeners = new CopyOnWriteArrayList<>();

    public AbsProtocolDelegate(String mac) {
        this.macAddress = mac;
        // Passing this as the callback routes the delayed MSG_* timeouts to handleMessage.
        handler = new Handler(Looper.getMainLooper(), this);
        authInfo = new AuthKeyStore();
    }
    /**
     * Called anew on every connect; the result is registered with BleManager together with this
     * delegate as listener.
     */
    public abstract ConnectionConfig createProtocolHandler();

    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage() called with: msg = [" + msg.what + "]");
        //异步超时
        switch (msg.what) {
            case MSG_PAIR_TIMEOUT:
                if (pairCallback != null) {
                    // The pair timeout calls pairCallback directly rather than onPairError; the
                    // message has already been consumed, so nothing is left to remove. The message
                    // code 101 doubles as the error code.
                    pairCallback.onError(MSG_PAIR_TIMEOUT, "WHAT_DEVICE_PAIR_TIMEOUT");
                }
                break;
            case MSG_OTA_STEP_TIMEOUT:
                // The OTA and device-info timeouts go through the normal error paths, which also
                // clear any remaining copies of the message.
                onOtaError(MSG_OTA_STEP_TIMEOUT, "WHAT_OTA_PER_STEP_TIMEOUT");
                break;
            case MSG_DEVICE_INFO_TIMEOUT:
                onFetchDeviceInfoError(MSG_DEVICE_INFO_TIMEOUT, "WHAT_DEVICE_INFO_TIMEOUT");
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage after this
        // callback.
        return false;
    }

    @Override
    public void setDataCallback(DataReceiver receiver) {
        this.dataReceiver = receiver;
    }

    @Override
    public void setDataConfig(DataConfig config) {
        this.dataConfig = config;
    }

    @Override
    public void setStatusListener(DataListener listener) {
        this.statusListener = listener;
    }

    /**
     * 连接
     */
    @Override
    public void connect(ResultCallback<String> callback) {
        L.d(TAG, "startConnectAction() called.");
        // Each call overwrites the previous callback, so onConnectSuccess and onError report only
        // to the latest caller.
        connectCallback = callback;
        BleManager.getInstance().register(createProtocolHandler(), this);
    }

    @Override
    public void onConnectSuccess(String mac, int mtu) {
        L.d(TAG, "onConnectSuccess() called with: mac = [" + mac + "]");
        mtuSize = mtu - 3;
        // The tracker receives the stored macAddress, not the mac argument.
        DeviceConnectTracker.getInstance().onConnected(macAddress);
        if (connectCallback != null) {
            connectCallback.onSuccess(mac);
        }
    }

    @Override
    public void onError(int code, String msg) {
        L.e(TAG, "onError() called with: code = [" + code + "], msg = [" + msg + "]");
        if (connectCallback != null) {
            connectCallback.onError(code, msg);
        }
    }

    @Override
    public void disconnect() {
        L.i(TAG, "disconnectBleConnectAction: ");
        BleManager.getInstance().disconnectBleDevice(macAddress);
    }

    @Override
    public int getConnectStatus() {
        // sendRequest treats the value 2 from this same call as connected.
        return BleManager.getInstance().getConnectStatus(this.macAddress);
    }

    @Override
    public void notifyStatusChanged(String code, String message) {
        L.d(TAG, "onStatusChanged() called with: mac = [" + code + "], state = [" + message + "]");
        if (statusListener != null) {
            statusListener.notifyStatusChanged(code, message);
        }
    }

    /**
     * 配网
     */
    @Override
    public void startPairing(PairParam pairParam, ResultCallback<PairResult> callback) {
        // Only stores credentials and arms the 30 s timeout; the pairing exchange itself must
        // finish through onPairSuccess or onPairError, or the timeout reports an error.
        authInfo.devId = pairParam.devId;
        authInfo.pairToken = pairParam.pairToken;
        authInfo.id = pairParam.id;
        pairCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_PAIR_TIMEOUT, PAIR_TIMEOUT_MS);

    }

    public void onPairSuccess(PairResult result) {
        L.d(TAG, "superPairDeviceSuccess.");
        // removeMessages clears every pending MSG_PAIR_TIMEOUT, including extras posted by
        // repeated startPairing calls, so no timeout error follows a success.
        handler.removeMessages(MSG_PAIR_TIMEOUT);
        if (pairCallback != null) {
            pairCallback.onSuccess(result);
        }
    }

    public void onPairError(int code, String msg) {
        L.e(TAG, "superPairDeviceError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_PAIR_TIMEOUT);
        if (pairCallback != null) {
            pairCallback.onError(code, msg);
        }
    }

    @Override
    public void fetchDeviceInfo(ConnectParams connectParam, ResultCallback<ConnectResult> callback) {
        L.i(TAG, "superFetchDeviceInfoRet: ");
        authInfo.devId = connectParam.devId;
        deviceInfoCallback = callback;
        // Arms a 10 s limit; onDeviceInfoReceived or onFetchDeviceInfoError must cancel it.
        handler.sendEmptyMessageDelayed(MSG_DEVICE_INFO_TIMEOUT, DEVICE_INFO_TIMEOUT_MS);

    }

    public void onDeviceInfoReceived(DeviceInfoRep rep) {
        L.i(TAG, "superFetchDeviceInfoRetSuccess: rep " + rep);
        // The keys are kept in authInfo as well as returned, so later steps on this delegate can
        // use them.
        authInfo.newAuthKey = rep.newAuthKey;
        authInfo.srand = rep.srand;
        authInfo.authKey = rep.authKey;
        ConnectResult result = new ConnectResult();
        result.deviceVersion = rep.deviceVersion;
        result.protocolVersion = rep.protocolVersion;
        result.flag = rep.flag;
        result.isBind = rep.isBind;
        result.newAuthKey = rep.newAuthKey;
        result.hardwareVersion = rep.hardwareVersion;
        result.authKey = rep.authKey;
        result.devId = rep.devId;
        result.mcuVersion = rep.mcuVersion;
        result.mcuHardVersion = rep.mcuHardVersion;
        handler.removeMessages(MSG_DEVICE_INFO_TIMEOUT);
        if (deviceInfoCallback != null) {
            deviceInfoCallback.onSuccess(result);
        }
    }

    public void onFetchDeviceInfoError(int code, String msg) {
        L.e(TAG, "superFetchDeviceInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_DEVICE_INFO_TIMEOUT);
        if (deviceInfoCallback != null) {
            deviceInfoCallback.onError(code, msg);
        }
    }

    /**
     * Each report is wrapped in a DpResponseEvent carrying its type and sequence number.
     */
    public void onDpReport(int type, int sn, BLEDpResponseBean bean) {
        if (dataReceiver != null) {
            DpResponseEvent event = new DpResponseEvent(type, sn, bean);
            dataReceiver.onDataReceived(event);
        }
    }

    @Override
    public void updateAuthInfo(String devId, String srandKey, String pairToken) {
        // The fields cross over: srandKey goes to token, pairToken to key, and devId to id.
        authInfo.token = srandKey;
        authInfo.key = pairToken;
        authInfo.id = devId;
    }

    @Override
    public int readRssi(BleRssiListener rssiListener) {
        // The RSSI is delivered asynchronously to rssiListener as success exactly when code is 0;
        // the returned 0 does not reflect the read.
        BleConnectionManager.getInstance().getClient().readRssi(macAddress, new BleReadRssiResponse() {
            public void onRssiResult(int code, Integer rssi) {
                if(rssiListener!=null){
                    rssiListener.onResult(code==0,rssi);
                }
            }

            @Override
            public void onResponse(int code, Integer data) {
                onRssiResult(code, data);
            }
        });
        return 0;
    }

    @Override
    public void setDataChannelListener(DataChannelListener dataChannelListener) {

    }


    /**
     * ota
     */
    @Override
    public boolean supportsOta() {
        // Defaults to false; overriding code decides OTA support.
        return false;
    }


    @Override
    public void startOta(ActivateRequest params, ActivateCallback callback) {
        this.otaRequest = params;
        this.otaCallback = callback;
        // The first step timeout is armed before onOtaReady(-1) is reported, so a transfer that
        // never sends progress fails after 15 s.
        handler.sendEmptyMessageDelayed(MSG_OTA_STEP_TIMEOUT, OTA_STEP_TIMEOUT_MS);
        onOtaReady(-1);
    }

    public void onOtaReady(int offset) {
        L.d(TAG, "onOtaReady version:" + offset);
        if (otaCallback != null) {
            otaCallback.onOtaReady(offset);
        }

    }

    public void onOtaPercentUpdate(int percent) {
        L.d(TAG, "onOtaPercentUpdate: percent = " + percent);
        //移除WHAT_OTA_PER_STEP_TIMEOUT
        handler.removeMessages(MSG_OTA_STEP_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_OTA_STEP_TIMEOUT, OTA_STEP_TIMEOUT_MS);

        // Only changes are forwarded; updates 5, 5, 6 produce callbacks for 5 and 6.
        if (otaPercent != percent) {
            otaPercent = percent;
            if (otaCallback != null) {
                otaCallback.onOtaPercent(percent);
            }
        }
    }

    public void onOtaSuccess(int code) {
        //升级成功,移除每包超时
        handler.removeMessages(MSG_OTA_STEP_TIMEOUT);
        L.d(TAG, "onOtaSuccess: ");
        if (otaCallback != null) {
            otaCallback.onOtaSuccess(code);
        }
    }

    public void onOtaError(int code, String msg) {
        L.e(TAG, "onOtaError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_OTA_STEP_TIMEOUT);
        if (otaCallback != null) {
            otaCallback.onOtaError(code, msg);
        }
    }

    //传输事件监听
    @Override
    public void addTransferListener(OnBleDataTransferListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // packet.
        if (listener != null && !transferListeners.contains(listener)) {
            transferListeners.add(listener);
        }
    }

    @Override
    public void removeTransferListener(OnBleDataTransferListener listener) {
        if (listener != null) {
            transferListeners.remove(listener);
        }
    }

    public void notifyReceive(byte[] data) {
        if (data!= null && data.length != 0) {
            // Iterates a snapshot taken under the lock, so listeners added during delivery wait
            // for the next packet; null or empty data notifies no one.
            synchronized (transferListeners) {
                List<OnBleDataTransferListener> copyOnWriteArrayList = new ArrayList<>(transferListeners);
                for (OnBleDataTransferListener onBleDataTransferListener : copyOnWriteArrayList) {
                    onBleDataTransferListener.onReceive(data);
                }
            }
        }
    }

    @Override
    public void sendData(byte[] data, IResultCallback callback) {
        // Unsupported in the base: the callback always receives an error and nothing is sent.
        if (callback != null) {
            callback.onError("error", "not support");
        }
    }

    public void sendRequest(XRequest request) {
        // A request with no service UUID is sent with the OtaConstants defaults for both service
        // and characteristic.
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(OtaConstants.DEFAULT_MODE);
            request.setCharacteristicUuid(OtaConstants.DEFAULT_TYPE);
        }
        request.setMac(macAddress);
        // 2: 已连接
        if (BleManager.getInstance().getConnectStatus(macAddress) == 2) {
            BleManager.getInstance().sendRequest(request);
        } else {
            request.getCallback().onError(new BleConnectionException("connect break."));
        }
    }

    @Override
    public void release() {

    }
}
