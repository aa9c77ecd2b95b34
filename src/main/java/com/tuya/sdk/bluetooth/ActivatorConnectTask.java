/*
 * Drives one device from connect to paired over a protocol delegate and keeps the link state in
 * `state`: IDLE, then CONNECTING in `start`, then PAIRED in `onPaired`, back to IDLE on any
 * failure or link break. The device's description in `bean` has to be set through `bindPairInfo`
 * or `onControllerUpdate` before `startTask`, since every step reads it. Each step is an
 * asynchronous delegate or cloud callback that calls the next one, and every failure ends in
 * `fail`, which tears down the delegate and notifies the listeners. The main-looper handler
 * carries the connect timeout and the DP reports posted by `dpCache`.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connect task of a device of the security protocols, driven through its protocol delegate (401 P1, 402 P2,
 * 404 P4): connect; for a new device the cloud's auth key, the device's info, registration and activation with the
 * cloud, then pairing; for a bound one its info and pairing with the login key. Paired, it carries DPs, time, data and
 * upgrades, and reports CONNECTED or CONNECT_BREAK.
 */
public class ActivatorConnectTask implements BleController, DataReceiver, DataConfig, DataListener, Handler.Callback {
    private static final String TAG = "tyble_ActivatorTask";
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_PAIRED = 2;
    /**
     * Also passed to `fail` as the error code of a timeout, so a timed-out connect is reported
     * with code 111.
     */
    private static final int MSG_TIMEOUT = 111;
    /**
     * One deadline covers the whole chain (connect, cloud calls, info, register, activate, pair);
     * it is cleared only in `onPaired` and `fail`.
     */
    private static final long CONNECT_TIMEOUT_MS = 60 * 1000;
    /**
     * Bound to the main looper, so timeouts and DP reports are handled in `handleMessage` on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Copy-on-write, so a listener can add or remove listeners while it is being notified.
     */
    private final List<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<OnBleDataTransferListener> dataListeners = new CopyOnWriteArrayList<>();
    private final BleBusiness business = new BleBusiness();
    /**
     * Shares this task's handler; its DP reports come back as `DpCache.MSG_DP_REPORT` messages in
     * `handleMessage`.
     */
    private final DpCache dpCache = new DpCache(handler);
    /**
     * Replaced as a whole by `onControllerUpdate`; `activate` and `onPaired` write the new devId,
     * login key and bind flag into it.
     */
    private ControllerBean bean = new ControllerBean();
    private BleProtocolDelegate delegate;
    private ConfigErrorBean configError;
    /**
     * The cloud's encrypted auth key from `getAuthKey`, kept so `activate` can hand it to the
     * delegate again together with the new devId and login key.
     */
    private String serverAuthKey;
    private int state = STATE_IDLE;
    /**
     * Set on start, on pairing and on each `sendDps`; callers read it through `getLastActiveTime`.
     */
    private long lastActiveTime;

    /**
     * Picks the delegate by device type: 401 gives P1, 402 gives P2, and every other type, not
     * only 404, gives P4.
     */
    private BleProtocolDelegate createDelegate() {
        switch (bean.deviceType) {
            case 401:
                return new P1SecurityDelegate(bean.address);
            case 402:
                return new P2SecurityDelegate(bean.address);
            default:
                return new P4SecurityProtocolDelegate(bean.address);
        }
    }

    @Override
    public void start() {
        // Any call while connecting or paired is ignored, so `startTask` and `reconnect` on a live
        // task do nothing.
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_CONNECTING;
        lastActiveTime = System.currentTimeMillis();
        // Arms the 60-second deadline before anything else, so a connect that never calls back
        // still ends in `fail`.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, CONNECT_TIMEOUT_MS);
        for (DeviceEventListener listener : listeners) {
            listener.onDeviceStateChanged(bean.devId, "CONNECTING");
        }
        // A new delegate is made on every start, as `fail` releases the previous one.
        delegate = createDelegate();
        delegate.setDataCallback(this);
        delegate.setDataConfig(this);
        delegate.setStatusListener(this);
        // Data listeners added before any delegate existed are kept in `dataListeners` and
        // attached here.
        for (OnBleDataTransferListener listener : dataListeners) {
            delegate.addTransferListener(listener);
        }
        delegate.connect(new ResultCallback<String>() {
            @Override
            public void onSuccess(String mac) {
                onConnected();
            }

            @Override
            public void onError(int code, String msg) {
                // A connect error is always reported as code 200, which `fail` may turn into 206.
                fail(200, msg);
            }
        });
    }

    /**
     * A device without a devId has not been registered with the cloud yet; a bound device arrives
     * with its devId and login key.
     */
    private boolean isNew() {
        return TextUtils.isEmpty(bean.devId);
    }

    private void onConnected() {
        // A bound device skips the cloud: the delegate gets the devId and login key and goes
        // straight to reading device info.
        if (!isNew()) {
            delegate.updateAuthInfo(bean.devId, null, bean.loginKey);
            fetchDeviceInfo();
            return;
        }
        business.getAuthKey(bean.uuid, new Business.ResultListener<AuthKeyBean>() {
            @Override
            public void onFailure(BusinessResponse response, AuthKeyBean result, String apiName) {
                fail(110, response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, AuthKeyBean result, String apiName) {
                // The cloud can answer with an error code inside a successful response; `refused`
                // keeps its details for the listeners and fails with 114.
                if (!TextUtils.isEmpty(result.getErrorCode())) {
                    refused(result.getDevId(), result.getErrorCode(), result.getErrorMsg(), result.getIconUrl(), result.getName());
                    return;
                }
                serverAuthKey = result.encryptedAuthKey;
                delegate.updateAuthInfo(null, serverAuthKey, null);
                ((AbsProtocolDelegate) delegate).authInfo.randomKey = result.random;
                fetchDeviceInfo();
            }
        });
    }

    private void fetchDeviceInfo() {
        ConnectParams params = new ConnectParams();
        params.devId = bean.devId;
        // Bound devices read their info with the bind key, new ones with the auth key set in
        // `onConnected`.
        params.useBindKey = !isNew();
        delegate.fetchDeviceInfo(params, new ResultCallback<ConnectResult>() {
            @Override
            public void onSuccess(ConnectResult result) {
                // Bound: pair. New and the device says it is bound while this is not a share: fail
                // with 101. Otherwise register.
                if (!isNew()) {
                    pair();
                } else if (result.isBind && !bean.isShare) {
                    fail(101, ErrorCodes.getMessage(101));
                } else {
                    register(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(code, msg);
            }
        });
    }

    private void register(final ConnectResult info) {
        business.register(info.newAuthKey, bean.uuid, info.authKey, bean.productId, bean.address, new Business.ResultListener<BLERegisterBean>() {
            @Override
            public void onFailure(BusinessResponse response, BLERegisterBean result, String apiName) {
                fail(103, response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, BLERegisterBean result, String apiName) {
                // Activation uses the devId the cloud just assigned; `bean.devId` stays empty
                // until activation succeeds, so `isNew` holds through this chain.
                activate(info, result.getDevId());
            }
        });
    }

    private void activate(ConnectResult info, final String devId) {
        business.activate(info.newAuthKey, devId, info.authKey, bean.productId, info.protocolVersion, info.deviceVersion,
                info.mcuVersion, bean.isShare, new Business.ResultListener<BLEActiveBean>() {
                    @Override
                    public void onFailure(BusinessResponse response, BLEActiveBean result, String apiName) {
                        fail(105, response.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, BLEActiveBean result, String apiName) {
                        if (!TextUtils.isEmpty(result.getErrorCode())) {
                            refused(result.getDevId(), result.getErrorCode(), result.getErrorMsg(), result.getIconUrl(), result.getName());
                            return;
                        }
                        bean.devId = devId;
                        // The login key is the first six characters of the cloud's local key; with
                        // it the delegate is given devId, auth key and login key together before
                        // pairing.
                        bean.loginKey = result.getLocalKey().substring(0, 6);
                        delegate.updateAuthInfo(devId, serverAuthKey, bean.loginKey);
                        pair();
                    }
                });
    }

    /**
     * Stores the cloud's refusal so `fail` passes it with the event; `fail` clears it afterwards,
     * so it never reaches a later failure.
     */
    private void refused(String devId, String code, String msg, String iconUrl, String name) {
        configError = new ConfigErrorBean();
        configError.devId = devId;
        configError.errorCode = code;
        configError.errorMsg = msg;
        configError.iconUrl = iconUrl;
        configError.name = name;
        fail(114, msg);
    }

    private void pair() {
        // Captured before pairing, because `onPaired` sets `bean.isBind` to true; this is what
        // tells `onPaired` whether the device was just activated.
        final boolean activated = bean.isBind;
        PairParam param = new PairParam();
        param.devId = bean.devId;
        param.id = bean.devId;
        param.uuid = bean.uuid;
        param.localKey = bean.loginKey;
        // The local key and the pair token are both the login key.
        param.pairToken = bean.loginKey;
        param.useBindKey = activated;
        delegate.startPairing(param, new ResultCallback<PairResult>() {
            @Override
            public void onSuccess(PairResult result) {
                // A successful exchange that does not report a bind still counts as failure 107,
                // like a pairing error.
                if (result.bindStatus) {
                    onPaired(activated);
                } else {
                    fail(107, ErrorCodes.getMessage(107));
                }
            }

            @Override
            public void onError(int code, String msg) {
                fail(107, msg);
            }
        });
    }

    private void onPaired(boolean wasBound) {
        // Pairing ends the connect deadline; from here on only `notifyStatusChanged` or `cancel`
        // end the link.
        handler.removeMessages(MSG_TIMEOUT);
        state = STATE_PAIRED;
        bean.isBind = true;
        // Clearing `directly` means a later connect error in `fail` is reported as 200 rather than
        // 206.
        bean.directly = false;
        lastActiveTime = System.currentTimeMillis();
        dpCache.reset(bean.address, bean.devId);
        DeviceStatusHelper.updateStatus(bean.devId, true);
        // A newly activated device is reported to the cloud and bound to the current home; a bound
        // one was done before.
        if (!wasBound) {
            business.reportDeviceActivated(bean.devId);
            HomeDeviceBinder.bindDevice(TuyaBleManager.INSTANCE.getHomeId(), bean.devId);
        }
        for (DeviceEventListener listener : listeners) {
            listener.onDeviceUpdated(bean.uuid, ModuleBusiness.INSTANCE.getDeviceBean(bean.devId));
            listener.onDeviceStateChanged(bean.devId, "CONNECTED");
        }
        // Calls the delegate's `reconnect` with no callback once pairing is done.
        delegate.reconnect(null);
    }

    private void fail(int code, String msg) {
        // Makes `fail` run at most once per start: timeout, callback errors and `cancel` can all
        // arrive, and only the first one tears down and notifies.
        if (state == STATE_IDLE) {
            return;
        }
        L.e(TAG, "fail: code = " + code + ", msg = " + msg);
        handler.removeMessages(MSG_TIMEOUT);
        state = STATE_IDLE;
        delegate.disconnect();
        delegate.release();
        int errorCode = code;
        // Only a connect error on a direct connect is remapped: code 200 with `directly` set is
        // reported as 206, and `directly` is cleared so later failures report 200.
        if (bean.directly && code == 200) {
            bean.directly = false;
            errorCode = 206;
        }
        for (DeviceEventListener listener : listeners) {
            listener.onDeviceEventDetail(bean.devId, bean.uuid, bean.devName, bean.isForce, ErrorCodes.getCode(errorCode), msg, configError);
            listener.onDeviceStateChanged(bean.devId, "CONNECT_BREAK");
        }
        configError = null;
    }

    /** The link broke. */
    @Override
    public void notifyStatusChanged(String code, String message) {
        // A break after pairing only sets IDLE and tells the listeners the device is offline, with
        // no disconnect or release; before pairing it is a failure with code 208.
        if (state == STATE_PAIRED) {
            state = STATE_IDLE;
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceEvent(bean.devId, bean.uuid, bean.devName, false);
                listener.onDeviceStateChanged(bean.devId, "CONNECT_BREAK");
            }
        } else {
            fail(208, message);
        }
    }

    @Override
    public void onDataReceived(DpResponseEvent event) {
        // DPs go through `dpCache`, which reports them later through this task's handler.
        dpCache.send(event.time, event.bean);
    }

    @Override
    public void onTimeSyncRequest(final TimeSyncParam param) {
        // When the device asks for the time, the cloud's time is fetched and sent back; if that
        // fails it is only logged and the device gets no answer.
        business.requestServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse response, Long result, String apiName) {
                L.e(TAG, "time: " + response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Long seconds, String apiName) {
                // The cloud gives seconds and the device gets milliseconds: 1000 s becomes
                // 1,000,000 ms.
                param.setValue(seconds * 1000L);
                delegate.sendAuthRequest(param, null);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT) {
            // The timeout reuses its message code as the error code, 111.
            fail(MSG_TIMEOUT, ErrorCodes.getMessage(MSG_TIMEOUT));
        } else if (msg.what == DpCache.MSG_DP_REPORT) {
            // A DP report from `dpCache` carries a `Result` whose object is reported as a string
            // for this devId.
            DeviceStatusHelper.reportStatus(bean.devId, String.valueOf(((Result) msg.obj).getObj()));
        }
        return true;
    }

    @Override
    public void onControllerUpdate(ControllerBean controllerBean) {
        // Only replaces the description; a task already running keeps the delegate it made from
        // the old one.
        bean = controllerBean;
    }

    @Override
    public void bindPairInfo(boolean isDirectly, boolean isForce, String address, int deviceType, String loginKey, String devId,
                             String uuid, String productId, String devName, boolean isBind, boolean isShare, Map<String, Object> params) {
        onControllerUpdate(new ControllerBean.Builder().directly(isDirectly).isForce(isForce).address(address).deviceType(deviceType)
                .loginKey(loginKey).devId(devId).uuid(uuid).productId(productId).devName(devName).isBind(isBind).isShare(isShare)
                .params(params).build());
    }

    @Override
    public void startTask() {
        start();
    }

    @Override
    public void reconnect() {
        start();
    }

    /**
     * Fails with 113 while connecting or paired; on an idle task it does nothing, as `fail`
     * returns.
     */
    @Override
    public void cancel() {
        fail(113, ErrorCodes.getMessage(113));
    }

    @Override
    public void stopActivator() {
        cancel();
    }

    @Override
    public String getDevId() {
        return bean.devId;
    }

    @Override
    public String getUuid() {
        return bean.uuid;
    }

    @Override
    public String getDevName() {
        return bean.devName;
    }

    @Override
    public int getDeviceType() {
        return bean.deviceType;
    }

    @Override
    public boolean isInConfig() {
        return state == STATE_CONNECTING;
    }

    @Override
    public boolean isPaired() {
        // Paired in this task and the delegate's own connect status equals 2.
        return state == STATE_PAIRED && delegate.getConnectStatus() == 2;
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void addConfigListener(DeviceEventListener listener) {
        // Null and duplicate listeners are skipped, so a listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeConfigListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public BLEDpResponseBean getDpResponseBean() {
        return dpCache.getDpResponseBean();
    }

    @Override
    public void addDataListener(OnBleDataTransferListener listener) {
        // Unlike config listeners these are not checked for duplicates; the listener also goes to
        // the current delegate, if any.
        dataListeners.add(listener);
        if (delegate != null) {
            delegate.addTransferListener(listener);
        }
    }

    @Override
    public void removeDataListener(OnBleDataTransferListener listener) {
        dataListeners.remove(listener);
        if (delegate != null) {
            delegate.removeTransferListener(listener);
        }
    }

    /**
     * Adapts a delegate result to an `IResultCallback`: a null callback is skipped, and the int
     * error code becomes a string.
     */
    private ResultCallback<Boolean> callback(final IResultCallback callback) {
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(String.valueOf(code), msg);
                }
            }
        };
    }

    @Override
    public void sendDps(String devId, String dps, IResultCallback callback) {
        // DPs are only sent when paired; otherwise the callback gets an error right away.
        if (state != STATE_PAIRED) {
            callback.onError("error", "device not connected");
            return;
        }
        lastActiveTime = System.currentTimeMillis();
        // Each sent DP counts as activity and goes out through the delegate's `verifyDevice`.
        delegate.verifyDevice(DpPacker.pack(2, devId, dps), callback(callback));
    }

    @Override
    public void sendData(byte[] data, IResultCallback callback) {
        // Raw data, removal and unbinding go straight to the delegate, whatever the task's state.
        delegate.sendData(data, callback);
    }

    @Override
    public void removeDevice(final IResultCallback callback) {
        delegate.forgetDevice(callback(callback));
    }

    @Override
    public void unbind(IResultCallback callback) {
        delegate.unbindDevice(callback(callback));
    }

    @Override
    public void startUpgrade(String path, int type, String version, final OnBleUpgradeListener listener) {
        // Upgrades need a delegate that supports OTA and a paired device; otherwise the listener
        // fails at once.
        if (!delegate.supportsOta() || state != STATE_PAIRED) {
            listener.onFail("error", "upgrade not supported now");
            return;
        }
        ActivateRequest request = new ActivateRequest();
        request.type = type;
        request.version = version;
        try {
            // The whole firmware file is read into memory; a read error fails with
            // `BLE_OTA_FILE_LOAD_FAIL` and the delegate is never called.
            request.firmwareData = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            listener.onFail("BLE_OTA_FILE_LOAD_FAIL", e.getMessage());
            return;
        }
        delegate.startOta(request, new ActivateCallback() {
            @Override
            public void onOtaReady(int offset) {
                // The ready offset is only logged; the listener sees progress, success and
                // failure.
                L.d(TAG, "onOtaReady: " + offset);
            }

            @Override
            public void onOtaPercent(int percent) {
                listener.onUpgrade(percent);
            }

            @Override
            public void onOtaSuccess(int code) {
                listener.onSuccess();
            }

            @Override
            public void onOtaError(int code, String msg) {
                listener.onFail(String.valueOf(code), msg);
            }
        });
    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        delegate.setDataChannelListener(listener);
    }

    @Override
    public void stopDataChannel() {
        // Stopping the channel clears the delegate's channel listener.
        delegate.setDataChannelListener(null);
    }

    @Override
    public int readRssi(BleRssiListener listener) {
        return delegate.readRssi(listener);
    }

    /**
     * The start and reset hooks do nothing in this task.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onReset() {
    }
}
