/*
 * Drives one BLE device through connection, pairing, cloud registration and activation, firmware
 * upgrade, and data transfer. Every step posts a message code to a main-looper handler, and
 * handleMessage moves to the next step, so state changes run one at a time on the main thread. A
 * normal pairing runs: startTask → GATT connect → characteristic discovery → notification setup →
 * subclass device-info request → cloud register/activate → device query → subclass pair. Failures
 * go through onErrorPrint, which disconnects, rolls back a cloud activation when needed, and
 * notifies listeners. Shared state lives in pairInfo, connectStatus and the OTA flags, which
 * callbacks and handler steps both read and write.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.analysis.BleConfigStatHelper;
import com.tuya.sdk.ble.core.analysis.BleConnectStatHelper;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the protocol-specific parts: parsing notifications, asking for device info and
 * status, sending the pair and OTA-start frames, and reporting OTA progress. This base class
 * sequences those calls through handler messages.
 */
public abstract class BaseBleController
        implements Handler.Callback, BleController, BleDeviceController {
    public static final String LOG_TAG = "tyble_AbsController";

    /**
     * connectStatus holds these values. STATUS_CONFIG_FAILED is also set on any disconnect or
     * error. dispatchState reuses the same numbers to choose which step to run next.
     */
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_CONFIG_ING = 1;
    public final static int STATUS_CONNECTED = 2;
    public final static int STATUS_CONFIG_FAILED = 3;
    public final static int STATUS_OTA_ERROR = 4;

    public final static int OTA_TYPE_DIRECT = 1;
    public final static int OTA_TYPE_RELAY = 2;
    public final static int OTA_TYPE_BLOCK = 3;

    /**
     * Overall pairing deadline, armed in connectToGatt as CONNECT_TIMEOUT. It is cancelled on
     * success, error or disconnect.
     */
    public static final long CONFIG_TIMEOUT_MS = 60 * 1000;
    /**
     * Deadline armed by dispatchState(STATUS_CONFIG_ING) as CONNECT_DATA_TIMEOUT. If it fires
     * before the register or device-info steps cancel it, the attempt fails.
     */
    public static final long RETRY_DELAY_MS = 10 * 1000;
    /**
     * Inactivity window during an OTA. Each progress report re-arms UPGRADE_TIMEOUT with this
     * value, replacing the longer 30-second window set when the upgrade starts.
     */
    public static final long UPGRADE_TIMEOUT_MS = 15 * 1000;
    /**
     * Copy-on-write lists, so listeners can be added or removed while a notification loop is
     * running without a ConcurrentModificationException.
     */
    public final List<DeviceEventListener> connectStatusListeners = new CopyOnWriteArrayList<>();
    public final List<OnBleDataTransferListener> dataTransferListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds the cloud's activation error detail until the next notifyConfigError passes it to
     * listeners. It is cleared before each activation and after each error notification.
     */
    public ConfigErrorBean configError = null;
    /**
     * Reported to OTA statistics on failure. UPGRADE_TIMEOUT overwrites it with the timeout code.
     */
    public String otaErrorCode = "BLE_OTA_UNKNOWN";
    public long startTime = 0;

    /**
     * Set when a connect starts, when it answers, and when configuration succeeds.
     * getLastActiveTime exposes it.
     */
    public long lastActiveTime = 0;
    public String upgradeUrl = "";
    public int upgradeType = 0;
    public OnBleUpgradeListener upgradeListener;
    /**
     * Set only in dispatchState when an OTA starts, and cleared by onUpgradeSuccess or
     * onUpgradeFail. While it is set, a second UPGRADE_START is ignored, and a disconnect first
     * fails the OTA.
     */
    public AtomicBoolean isOtaRunning = new AtomicBoolean(false);
    /**
     * True when this run registers a new device (no devId at connect time), so results go to
     * config statistics instead of connect statistics. The first success or failure report clears
     * it.
     */
    public AtomicBoolean isConfiguring = new AtomicBoolean(false);
    public AtomicInteger connectStatus = new AtomicInteger(STATUS_IDLE);

    /**
     * True only while the GATT connect call is pending. The connect-status listener ignores
     * disconnect events during this window, so connect retries do not look like a dropped link.
     */
    public boolean isConnecting = false;

    public BleRequestQueue requestQueue;
    /**
     * Built on the main looper with this object as its callback, so handleMessage always runs on
     * the main thread, whatever thread posted the message.
     */
    public SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    public PairBean pairInfo;

    /**
     * The request queue is started at once, and its write results come back through writeFrame and
     * writeNoResponse. The DpCache shares the same handler.
     */
    public BaseBleController() {
        requestQueue = new BleRequestQueue(this);
        requestQueue.start();
        pairInfo = new PairBean();
        stateNotifier = new DpCache(handler);
    }

    public DpCache stateNotifier;


    /**
     * Registered per address in bindPairInfo and removed in release.
     */
    public final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String address, int status) {
            L.i(LOG_TAG, "onConnectStatusChanged mac " + address
                    + " mStatus " + status
                    + ", isConnect = " + isConnecting
                    + ", mStatus = " + connectStatus.get()
                    + ", this " + this);
            logMessage("onConnectStatusChanged mac " + address
                    + " mStatus " + status
                    + ", isConnect = " + isConnecting
                    + ", mStatus = " + connectStatus.get()
                    + ", this " + this);
            // Status code 32 is treated as a link break only after the connect call has answered
            // and while the controller has not already failed. This stops duplicate CONNECT_BREAK
            // events once an error has been reported.
            if (status == 32
                    && !isConnecting
                    && connectStatus.get() != STATUS_CONFIG_FAILED) {
                notifyDisconnect();
            }
        }
    };

    /**
     * Set right after a successful cloud activation and cleared on configuration success. If an
     * error path runs while it is set, unbindDevice removes the just-activated device from the
     * cloud, so a half-paired device does not stay bound.
     */
    public boolean isUnbinding = false;
    /**
     * Bitmask filled by discoverServices: 1 for the config notify characteristic, 2 for the write
     * characteristic, 4 for the extra characteristic, and 8 for the OTA notify characteristic.
     */
    public int discoveredCharacteristics = 0;
    /**
     * Subscription callback for the OTA notify characteristic. Its success posts
     * CONNECT_NOTIFY_SUCCESS, which starts the device-info step.
     */
    public BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(String address, UUID service, UUID character, byte[] value) {
            onNotificationReceived(service, character, value);
        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                sendEmptyMessage(CONNECT_NOTIFY_SUCCESS);
            } else {
                sendEmptyMessage(CONNECT_NOTIFY_FAIL);
            }
        }
    };

    /**
     * Subscription callback for the main config notification. Its success moves on to the OTA
     * subscription rather than straight to device info. Both subscriptions send incoming data to
     * onNotificationReceived.
     */
    public BleNotifyResponse upgradeNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(String address, UUID service, UUID character, byte[] value) {
            onNotificationReceived(service, character, value);
        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                sendEmptyMessage(CONNECT_UPDATE_NOTIFY_SUCCESS);
            } else {
                sendEmptyMessage(CONNECT_NOTIFY_FAIL);
            }
        }
    };

    public BleBusiness otaBusiness = new BleBusiness();

    /**
     * Asks the cloud to activate pairInfo.devId using the auth keys and the pv, dv and mv
     * versions. The result comes back only as a handler message: active success, active error with
     * details, active fail, or a new register pass.
     */
    private void activateDevice() {
        L.i(LOG_TAG, "active() called mVirtualDevId = " + pairInfo.devId + ", authkey = " +
                MD5Util.md5AsBase64For16(pairInfo.authKey)
                + ",productId = " + pairInfo.productId
        );
        configError = null;
        otaBusiness.activate(
                pairInfo.newAuthKey,
                pairInfo.devId,
                pairInfo.authKey,
                pairInfo.productId,
                pairInfo.pv,
                pairInfo.dv,
                pairInfo.mv,
                pairInfo.isShare,
                new Business.ResultListener<BLEActiveBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String apiName) {
                        L.e(LOG_TAG, "error code = " + bizResponse.getErrorCode()
                                + "msg = " + bizResponse.getErrorMsg());
                        logMessage("[active]error msg " + bizResponse.getErrorMsg());
                        // A missing or factory-reset device that was reached through oldDevId gets
                        // one new register pass. Clearing oldDevId makes registerDevice call the
                        // register API on that pass instead of reusing the old id. Without an
                        // oldDevId, the same errors are plain failures.
                        if (TextUtils.equals(bizResponse.getErrorCode(), "NOT_EXISTS")
                                || TextUtils.equals(bizResponse.getErrorCode(), "DEVICE_HAS_RESET_FACTORY")) {
                            if (!TextUtils.isEmpty(pairInfo.oldDevId)) {
                                pairInfo.oldDevId = "";
                                sendEmptyMessage(CONNECT_REGISTER);
                            } else {
                                sendEmptyMessage(CONNECT_ACTIVE_FAIL);
                            }
                        } else {
                            sendEmptyMessage(CONNECT_ACTIVE_FAIL);
                        }

                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String apiName) {
                        // The attempt may already have timed out or failed while the request was
                        // in flight. The late result is then dropped, so it cannot restart a
                        // finished flow.
                        if (!isInConfig()) {
                            return;
                        }
                        // The call can succeed at the transport level and still carry an error
                        // code. That detail is saved in configError so notifyConfigError can pass
                        // it to listeners.
                        if (!TextUtils.isEmpty(bleActiveBean.getErrorCode())) {
                            configError = new ConfigErrorBean();
                            configError.devId = bleActiveBean.getDevId();
                            configError.errorCode = bleActiveBean.getErrorCode();
                            configError.errorMsg = bleActiveBean.getErrorMsg();
                            configError.iconUrl = bleActiveBean.getIconUrl();
                            configError.name = bleActiveBean.getName();
                            sendEmptyMessage(CONNECT_ACTIVE_ERROR);
                        } else {
                            // The login key is the first six characters of the returned local key.
                            // The subclass protocol reads it from pairInfo.loginKey.
                            String mLoginKey = bleActiveBean.getLocalKey().substring(0, 6);
                            logMessage("[active] active mLoginKey " + MD5Util.md5AsBase64For16(mLoginKey));
                            pairInfo.loginKey = mLoginKey;
                            // From here on, any error path removes this activation again through
                            // unbindDevice.
                            isUnbinding = true;
                            BleDeviceRecorder.recordActive(pairInfo.devId);
                            sendEmptyMessage(CONNECT_ACTIVE_SUCCESS);
                        }
                    }
                }
        );
    }

    /**
     * Starts a pairing or reconnect attempt. It marks the controller as configuring and arms the
     * 60-second overall timeout before connecting. The profile callback then either reports a BLE
     * error or hands the discovered services to discoverServices.
     */
    private void connectToGatt() {
        L.i(LOG_TAG, "connectToGatt: ");
        logMessage("connectToGatt: ");
        connectStatus.set(STATUS_CONFIG_ING);
        lastActiveTime = System.currentTimeMillis();
        // isUnbinding is reset so that a rollback only covers an activation made during this
        // attempt.
        isConnecting = true;
        isUnbinding = false;
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(2)
                .setConnectTimeout(20 * 1000)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(3500)
                .build();
        notifyConnecting();
        // This deadline covers the whole flow, from connecting to CONNECT_CONFIG_SUCCESS. It is
        // cancelled in notifyConfigSuccess, notifyConfigError and notifyDisconnect.
        handler.sendEmptyMessageDelayed(CONNECT_TIMEOUT, CONFIG_TIMEOUT_MS);

        // An empty devId means a new device is being set up. For example, bindPairInfo with devId
        // "" records config statistics, while a known devId records connect statistics.
        isConfiguring.set(TextUtils.isEmpty(pairInfo.devId));
        if (isConfiguring.get()) {
            BleConfigStatHelper.INSTANCE.configStatStart(pairInfo.uuid, pairInfo.deviceType != 100);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatStart(pairInfo.uuid, pairInfo.deviceType != 100, pairInfo.directly);
        }
        //连接Gatt
        BleConnectionManager.getInstance().getClient().connect(pairInfo.address, options, new BleConnectResponse() {

            @Override
            public void onResponse(int code, BleGattProfile data) {
                L.d(LOG_TAG, "connect onResponse code " + code);
                lastActiveTime = System.currentTimeMillis();
                // Pending requests from an earlier link are dropped once the connect answers,
                // whatever the result.
                requestQueue.reset();
                isConnecting = false;
                if (data == null) {
                    handler.sendEmptyMessage(CONNECT_BLE_ERROR);
                } else {
                    discoverServices(data.getServices());
                }
            }
        });
    }

    /**
     * Detects a link that dropped while connectStatus still says connected. directly is cleared
     * first, so notifyConfigError reports code 209 and does not rewrite it to
     * CONNECT_DIRECTLY_ERROR.
     */
    private void checkConfigReconnect() {
        if (connectStatus.get() == STATUS_CONNECTED) {
            if (!isGattConnected()) {
                pairInfo.directly = false;
                notifyConfigError(CONNECT_CONFIG_RECONNECT, ErrorCodes.getMessage(CONNECT_CONFIG_RECONNECT));
            }
        }
    }

    /**
     * Scans every characteristic of every service and sets bits in discoveredCharacteristics. Both
     * the config notify bit (1) and the write bit (2) are required. For example, finding only the
     * write and OTA characteristics gives 2|8 = 10, and 10 & 3 = 2, so discovery fails.
     */
    private void discoverServices(List<BleGattService> currentServices) {
        L.d(LOG_TAG, "discoverServices...");
        discoveredCharacteristics = 0;
        for (BleGattService entry : currentServices) {
            List<BleGattCharacter> characteristics = entry.getCharacters();
            for (BleGattCharacter character : characteristics) {
                if (character.getUuid().equals(getServiceUuid())) {
                    discoveredCharacteristics |= 1;
                } else if (character.getUuid().equals(getWriteCharacterUuid())) {
                    discoveredCharacteristics |= 2;
                } else if (character.getUuid().equals(OtaConstants.EXTRA_CHARACTER_UUID)) {
                    discoveredCharacteristics |= 4;
                } else if (character.getUuid().equals(OtaConstants.OTA_NOTIFY_CHARACTER_UUID)) {
                    discoveredCharacteristics |= 8;
                }
            }
        }
        // both the notify and the write characteristic are required
        if ((discoveredCharacteristics & 0x03) == 0x03) {
            L.d(LOG_TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            // The subscription is posted 200 ms after discovery instead of immediately.
            handler.sendEmptyMessageDelayed(CONNECT_DISCOVER_SERVICE, 200L);
        } else {
            L.d(LOG_TAG, "initRemoteDeviceData ... data error.");
            handler.sendEmptyMessage(CONNECT_DISCOVER_ERROR);
        }
    }

    /**
     * Asks the BLE client for the live link state of pairInfo.address, rather than relying on
     * connectStatus.
     */
    private boolean isGattConnected() {
        return BleConnectionManager.getInstance().getClient().getConnectStatus(pairInfo.address) == STATUS_CONNECTED;
    }

    /**
     * Handles a link break reported by the connect-status listener. It cancels the pairing
     * deadlines, fails any running OTA, and marks the controller failed. Then it sends every
     * listener a disconnected event and CONNECT_BREAK.
     */
    private void notifyDisconnect() {
        L.d(LOG_TAG, "notifyDisconnect() called size = " + connectStatusListeners.size());
        logMessage("notifyDisconnect() called size = " + connectStatusListeners.size());
        handler.removeMessages(CONNECT_TIMEOUT);
        handler.removeMessages(CONNECT_DATA_TIMEOUT);
        if (isOtaRunning.get()) {
            onUpgradeFail();
        }
        // Setting STATUS_CONFIG_FAILED makes the connect-status listener ignore further break
        // events for this link.
        connectStatus.set(STATUS_CONFIG_FAILED);

        // Listeners are called from a copied snapshot, so a listener that removes itself does not
        // change the current pass.
        synchronized (connectStatusListeners) {
            List<DeviceEventListener> temp = new ArrayList<>(connectStatusListeners);
            for (DeviceEventListener connectStatusListener : temp) {
                connectStatusListener.onDeviceEvent(pairInfo.devId, pairInfo.uuid, pairInfo.devName, false);
                connectStatusListener.onDeviceStateChanged(pairInfo.devId, "CONNECT_BREAK");
            }
            temp.clear();
        }
    }

    /**
     * Subscribes to the config notification, using getNotifyUuid as the service and getServiceUuid
     * as the characteristic. Its answer arrives in upgradeNotifyResponse.
     */
    private void enableConfigNotify() {
        BleConnectionManager.getInstance().getClient().notify(pairInfo.address, getNotifyUuid(),
                getServiceUuid(), upgradeNotifyResponse);
    }

    /**
     * Looks up the cached device bean for devId and reports configuration success with it.
     */
    private void notifyDeviceInfo() {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(pairInfo.devId);
        notifyConfigSuccess(deviceBean);
    }

    private void notifyConnecting() {
        synchronized (connectStatusListeners) {
            List<DeviceEventListener> temp = new ArrayList<>(connectStatusListeners);
            for (DeviceEventListener connectStatusListener : temp) {
                connectStatusListener.onDeviceStateChanged(pairInfo.devId, "CONNECTING");
            }
        }
    }

    /**
     * Subscribes to OTA notifications only if discovery found the OTA notify characteristic (bit
     * 8). Otherwise it moves straight to the next step, so devices without OTA support can still
     * pair.
     */
    private void enableOtaNotify() {
        if ((discoveredCharacteristics & 8) != 0) {
            BleConnectionManager.getInstance().getClient()
                    .notify(pairInfo.address,
                            OtaConstants.OTA_SERVICE_UUID,
                            OtaConstants.OTA_NOTIFY_CHARACTER_UUID,
                            notifyResponse);
        } else {
            handler.sendEmptyMessage(CONNECT_NOTIFY_SUCCESS);
        }
    }

    /**
     * Picks the device id for activation. A stored oldDevId is reused. A shared device that is
     * already bound skips registration and keeps its current devId. Otherwise the cloud registers
     * the device and the returned devId is stored.
     */
    private void registerDevice() {
        if (!TextUtils.isEmpty(pairInfo.oldDevId)) {
            pairInfo.devId = pairInfo.oldDevId;
            sendEmptyMessage(CONNECT_GET_VIRTUAL_ID);
            return;
        }
        if (pairInfo.isShare && pairInfo.isBind) {
            sendEmptyMessage(CONNECT_GET_VIRTUAL_ID);
            return;
        }
        otaBusiness.register(
                pairInfo.newAuthKey,
                pairInfo.uuid,
                pairInfo.authKey,
                pairInfo.productId,
                pairInfo.address,
                new Business.ResultListener<BLERegisterBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, BLERegisterBean apiResponse, String apiName) {
                        L.e(LOG_TAG, "error msg " + bizResponse.getErrorMsg());
                        logMessage("[register]error msg " + bizResponse.getErrorMsg());
                        sendEmptyMessage(CONNECT_REGISTER_ERROR);
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, BLERegisterBean apiResponse, String apiName) {
                        L.i(LOG_TAG, "onSuccess: mVirtualDevId = " + apiResponse.getDevId());
                        logMessage("[register]onSuccess devId =  " + apiResponse.getDevId());
                        // A register result that arrives after the attempt ended is ignored, just
                        // like a late activation result.
                        if (!isInConfig()) {
                            return;
                        }
                        pairInfo.devId = apiResponse.getDevId();
                        sendEmptyMessage(CONNECT_GET_VIRTUAL_ID);
                    }
                }
        );
    }

    /**
     * Reports the device's firmware versions to the cloud. Both callbacks only log, and a null
     * devId skips the call.
     */
    private void queryFirmwareUpgradeInfo() {
        if (pairInfo.devId == null) {
            return;
        }
        otaBusiness.updateFirmwareInfo(
                pairInfo.devId,
                pairInfo.dv,
                pairInfo.pv,
                pairInfo.mv,
                new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                        L.d(LOG_TAG, "firmwareUpgradeInfoUpdate onFailure code = " + bizResponse.getErrorCode()
                                + ", msg = " + bizResponse.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                        L.d(LOG_TAG, "firmwareUpgradeInfoUpdate isSuccess  = " + result);
                    }
                }
        );
    }

    /**
     * Runs once per activation. The flag is cleared before the async remove call, so a second
     * error path does not send a second removal.
     */
    private void unbindDevice() {
        if (isUnbinding) {
            isUnbinding = false;
            ModuleBusiness.INSTANCE.removeDevice(pairInfo.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.d(LOG_TAG, "unbind onError() called with: code = [" + code + "], error = [" + error + "]");
                }

                @Override
                public void onSuccess() {
                    L.d(LOG_TAG, "unbind onSuccess: ");
                }
            });
        }
    }

    /**
     * Ends an OTA as failed. It cancels its timeout, clears the running flag, disconnects the
     * link, and records the failure with otaErrorCode. It also returns the request queue to NORMAL
     * level so other requests can flow, then tells the upgrade listener.
     */
    private void onUpgradeFail() {
        L.e(LOG_TAG, "upgradeFail() called with: msg = []");
        logToFile("upgradeFail() called with: msg");
        handler.removeMessages(UPGRADE_TIMEOUT);
        isOtaRunning.set(false);
        BleConnectionManager.getInstance().getClient().disconnect(pairInfo.address);
        OtaStatHelper.getInstance().onOtaFail(pairInfo.devId, pairInfo.productId, otaErrorCode, startTime, upgradeUrl);
        requestQueue.setLevel(XRequest.Level.NORMAL);
        if (upgradeListener != null) {
            upgradeListener.onFail("error", "upgrade fail");
        }
    }

    /**
     * Ends an OTA as successful. With upgradeType 0 the link is dropped; with 1 the new firmware
     * versions are reported to the cloud. Other types do neither.
     */
    private void onUpgradeSuccess() {
        logToFile("upgradeSuccess");
        handler.removeMessages(UPGRADE_TIMEOUT);
        requestQueue.setLevel(XRequest.Level.NORMAL);
        if (upgradeType == 0) {
            BleConnectionManager.getInstance().getClient().disconnect(pairInfo.address);
        } else if (upgradeType == 1) {
            queryFirmwareUpgradeInfo();
        }
        OtaStatHelper.getInstance().onOtaSuccess(pairInfo.devId, pairInfo.productId, startTime, upgradeUrl);
        isOtaRunning.set(false);
        L.d(LOG_TAG, "upgradeSuccess() called with:");
        if (upgradeListener != null) {
            upgradeListener.onSuccess();
        }
    }


    /**
     * Cancels every pending handler message first, so no queued step runs after teardown. It then
     * goes through the shared error path with code 1 and stops listening for link state.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        onErrorPrint(1);
        BleConnectionManager.getInstance().getClient().unregisterConnectStatusListener(pairInfo.address, connectStatusListener);
    }

    /**
     * Handler message codes for the pairing steps and their outcomes. ErrorCodes maps these codes
     * to names, messages and reported error codes.
     */
    private static final int CONNECT_REGISTER = 102;
    private static final int CONNECT_REGISTER_ERROR = 103;
    private static final int CONNECT_GET_VIRTUAL_ID = 104;
    private static final int CONNECT_ACTIVE_FAIL = 105;
    private static final int CONNECT_ACTIVE_SUCCESS = 106;
    private static final int CONNECT_CONFIG_FAIL = 107;
    private static final int CONNECT_CONFIG_SUCCESS = 108;
    private static final int CONNECT_TIMEOUT = 111;
    private static final int CONNECT_FAIL = 113;
    private static final int CONNECT_ACTIVE_ERROR = 114;
    private static final int CONNECT_DEVICE_INFO_ERROR = 116;
    private static final int CONNECT_DEVICE_INFO_SUCCESS = 117;
    private static final int CONNECT_DATA_TIMEOUT = 121;
    private static final int CONNECT_DATA_HANDLE = 122;

    /**
     * Message codes for the BLE link stage: the GATT connect, service discovery and notification
     * subscriptions.
     */
    private static final int CONNECT_BLE_ERROR = 200;
    private static final int CONNECT_DISCOVER_ERROR = 201;
    private static final int CONNECT_DISCOVER_SERVICE = 202;
    private static final int CONNECT_NOTIFY_FAIL = 203;
    private static final int CONNECT_UPDATE_NOTIFY_SUCCESS = 204;
    private static final int CONNECT_NOTIFY_SUCCESS = 205;
    private static final int CONNECT_DIRECTLY_ERROR = 206;
    private static final int CONNECT_DIRECTLY_FAIL = 207;
    private static final int CONNECT_CONFIG_RECONNECT = 209;


    /**
     * Result of the cloud device query made after activation. On success it keeps the device name,
     * reports activation, binds the device to the current home, and moves to the pair step. Any
     * error fails the attempt.
     */
    private ITuyaDataCallback<DeviceBean> requestDeviceCallback = new ITuyaDataCallback<DeviceBean>() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            if (deviceBean != null) {
                pairInfo.devName = deviceBean.name;
            }

            otaBusiness.reportDeviceActivated(pairInfo.devId);

            HomeDeviceBinder.bindDevice(TuyaBleManager.INSTANCE.getHomeId(), pairInfo.devId);
            handler.sendEmptyMessage(CONNECT_DEVICE_INFO_SUCCESS);
        }

        @Override
        public void onError(String errorCode, String errorMsg) {
            handler.sendEmptyMessage(CONNECT_DEVICE_INFO_ERROR);
        }
    };

    /**
     * CONNECT_REPORT_ERROR expects msg.obj to be a Result whose object is the status text to
     * upload. The other codes drive the OTA life cycle.
     */
    private static final int CONNECT_REPORT_ERROR = 300;
    private static final int UPGRADE_START = 301;
    private static final int UPGRADE_FAIL = 304;
    private static final int UPGRADE_SUCCESS = 305;
    private static final int UPGRADE_PERCENT = 306;
    private static final int UPGRADE_TIMEOUT = 307;

    /**
     * The single dispatcher for every step of pairing and OTA. Each case either starts the next
     * async action or ends the attempt through onErrorPrint. Because it runs on the main looper,
     * steps never overlap.
     */
    @Override
    public boolean handleMessage(Message msg) {
        L.i(LOG_TAG, "handleMessage: msg.what = " + msg.what + ", codeMsg = " + ErrorCodes.getName(msg.what));
        logMessage("handleMessage: msg.what = " + msg.what + ", codeMsg = " + ErrorCodes.getName(msg.what));
        switch (msg.what) {
            // Codes 101 and 102 both cancel the data timeout. 101 then fails the attempt, while
            // 102 goes on to registration.
            case 101:
                handler.removeMessages(CONNECT_DATA_TIMEOUT);
                onErrorPrint(msg.what);
                break;
            case CONNECT_REGISTER:
                handler.removeMessages(CONNECT_DATA_TIMEOUT);
                registerDevice();
                break;
            case CONNECT_GET_VIRTUAL_ID:
                activateDevice();
                break;
            case CONNECT_ACTIVE_SUCCESS:
                queryDeviceInfo();
                break;
            case CONNECT_CONFIG_FAIL:
                L.i(LOG_TAG, "handleMessage: config fail");
                onErrorPrint(msg.what);
                break;
            // Final pairing step. Clearing isUnbinding keeps the fresh activation from being
            // rolled back. Then it reports success, sends the firmware versions, and asks the
            // subclass for device status through dispatchState(STATUS_CONFIG_FAILED).
            case CONNECT_CONFIG_SUCCESS:
                isUnbinding = false;
                notifyDeviceInfo();
                queryFirmwareUpgradeInfo();
                dispatchState(STATUS_CONFIG_FAILED);
                break;
            // All of these codes, including the numeric ones without named constants, end the
            // attempt the same way, with the code passed on to the listeners.
            case CONNECT_REGISTER_ERROR:
            case CONNECT_ACTIVE_FAIL:
            case 110:
            case CONNECT_TIMEOUT:
            case 112:
            case CONNECT_FAIL:
            case CONNECT_ACTIVE_ERROR:
            case 115:
            case CONNECT_DEVICE_INFO_ERROR:
            case 123:
            case CONNECT_BLE_ERROR:
            case CONNECT_DISCOVER_ERROR:
            case CONNECT_NOTIFY_FAIL:
            case 210:
                onErrorPrint(msg.what);
                break;
            case CONNECT_DEVICE_INFO_SUCCESS:
                handler.removeMessages(CONNECT_DATA_TIMEOUT);
                dispatchState(STATUS_CONNECTED);
                break;
            // When the device data does not arrive within RETRY_DELAY_MS, the value stored under
            // the device uuid is cleared and the attempt fails.
            case CONNECT_DATA_TIMEOUT:
                DataKV.INSTANCE.saveV(pairInfo.uuid, "");
                onErrorPrint(msg.what);
                break;
            case CONNECT_DATA_HANDLE:
                handler.removeMessages(CONNECT_DATA_TIMEOUT);
                break;
            case CONNECT_DISCOVER_SERVICE:
                enableConfigNotify();
                break;
            case CONNECT_UPDATE_NOTIFY_SUCCESS:
                enableOtaNotify();
                break;
            case CONNECT_NOTIFY_SUCCESS:
                dispatchState(STATUS_CONFIG_ING);
                break;
            case CONNECT_DIRECTLY_FAIL:
                pairInfo.directly = false;
                onErrorPrint(msg.what);
                break;
            // This is not a failure of pairing. It only uploads a device status string.
            case CONNECT_REPORT_ERROR:
                Result result = (Result) msg.obj;
                reportError(String.valueOf(result.getObj()));
                break;
            // Starts an OTA through dispatchState with the value 4.
            case UPGRADE_START:
                dispatchState(STATUS_OTA_ERROR);
                break;
            case UPGRADE_FAIL:
                onUpgradeFail();
                break;
            case UPGRADE_SUCCESS:
                onUpgradeSuccess();
                break;
            // The percentage is pulled from the subclass when the message arrives, not carried in
            // the message.
            case UPGRADE_PERCENT:
                onUpgradePercent(getOtaPercent());
                break;
            case UPGRADE_TIMEOUT:
                otaErrorCode = "BLE_OTA_TIME_OUT";
                logToFile("ota update timeout ");
                onUpgradeFail();
                break;
            default:
                break;
        }
        // Returning false lets the Handler still run its own handleMessage after this callback, as
        // the Handler.Callback contract defines.
        return false;
    }

    /**
     * Status text is uploaded only if it is non-empty and is not an empty JSON object "{}".
     */
    private void reportError(String obj) {
        if (!TextUtils.isEmpty(obj) && !TextUtils.equals(obj, "{}")) {
            DeviceStatusHelper.reportStatus(pairInfo.devId, obj);
        }
    }

    /**
     * Runs the step that belongs to a status value. 1 arms the data deadline and asks for device
     * info, 3 queries device status, 2 sends the pair frame, and 4 starts an OTA.
     */
    private void dispatchState(int status) {
        switch (status) {
            case STATUS_CONFIG_ING:
                // The subclass's device-info answer must lead to code 102 or 122 within 10
                // seconds. Otherwise CONNECT_DATA_TIMEOUT fails the attempt.
                handler.sendEmptyMessageDelayed(CONNECT_DATA_TIMEOUT, RETRY_DELAY_MS);
                requestDeviceInfo();
                break;
            case STATUS_CONFIG_FAILED:
                queryDeviceStatus();
                break;
            case STATUS_CONNECTED:
                sendPair();
                break;
            // An OTA gets 30 seconds to show its first progress, and then 15 seconds between
            // progress reports. BLOCK level stops ordinary requests from interleaving with OTA
            // frames.
            case STATUS_OTA_ERROR:
                if (isOtaRunning.get()) {
                    L.e(LOG_TAG, "already in ota ing");
                    return;
                }
                handler.sendEmptyMessageDelayed(UPGRADE_TIMEOUT, 30 * 1000);
                isOtaRunning.set(true);
                requestQueue.setLevel(XRequest.Level.BLOCK);
                sendOtaStart();
                break;
        }
    }

    private void onUpgradePercent(int i) {
        L.i(LOG_TAG, "upgradePercent: percent = " + i);
        handler.removeMessages(UPGRADE_TIMEOUT);
        // Each progress report pushes the OTA deadline out again. For example, reports at 0 s and
        // 10 s move the timeout to 25 s.
        handler.sendEmptyMessageDelayed(UPGRADE_TIMEOUT, UPGRADE_TIMEOUT_MS);
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(i);
        }
    }

    /**
     * The shared failure path. It drops the BLE link (onlyDisconnect and then disconnect), removes
     * a device activated in this attempt, and sends the error to the listeners.
     */
    private void onErrorPrint(int code) {
        String msg = ErrorCodes.getMessage(code);
        L.i(LOG_TAG, "onErrorPrint() called with: code = [" + code + "],"
                + "msg = [" + msg + "],"
                + " disconnect address = " + pairInfo.address);
        BleConnectionManager.getInstance().getClient().onlyDisconnect(pairInfo.address);
        BleConnectionManager.getInstance().getClient().disconnect(pairInfo.address);
        unbindDevice();
        notifyConfigError(code, msg);
    }

    /**
     * Marks the controller connected, resets the data-point cache to this address and devId,
     * records the connect time for the uuid, and closes the matching statistics. Then it sends
     * every listener the device bean and the CONNECTED state.
     */
    private void notifyConfigSuccess(final DeviceBean deviceBean) {
        logMessage("notifyConfigSuccess , listener size = " + connectStatusListeners.size());
        lastActiveTime = System.currentTimeMillis();
        pairInfo.directly = false;
        handler.removeMessages(CONNECT_TIMEOUT);
        handler.removeMessages(CONNECT_DATA_TIMEOUT);
        connectStatus.set(STATUS_CONNECTED);
        // The cache is reset only after connectStatus becomes STATUS_CONNECTED, so data points
        // from an earlier link are not mixed in.
        stateNotifier.reset(pairInfo.address, pairInfo.devId);
        DataKV.INSTANCE.saveUpdateTime(pairInfo.uuid + "_time", System.currentTimeMillis());
        if (isConfiguring.get()) {
            BleConfigStatHelper.INSTANCE.configStatSuccess(pairInfo.uuid, pairInfo.productId);
            isConfiguring.set(false);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatSuccess(pairInfo.uuid, pairInfo.productId);
        }
        synchronized (connectStatusListeners) {
            List<DeviceEventListener> temp = new ArrayList<>(connectStatusListeners);
            for (DeviceEventListener eventListener : temp) {
                eventListener.onDeviceUpdated(pairInfo.uuid, deviceBean);
                eventListener.onDeviceStateChanged(pairInfo.devId, "CONNECTED");
            }
            temp.clear();
        }
    }

    /**
     * Records the failure in config or connect statistics using the raw code. It then tells every
     * listener, passing the mapped error code, the message, and any saved activation error detail.
     */
    private void notifyConfigError(final int code, final String msg) {
        L.e(LOG_TAG, "notifyConfigError "
                + " code = " + code + ", msg = " + msg + ", listener size = " + connectStatusListeners.size());
        handler.removeMessages(CONNECT_TIMEOUT);
        handler.removeMessages(CONNECT_DATA_TIMEOUT);
        logMessage("onErrorPrint() called with: code = [" + code + "], disconnect address = " + pairInfo.address);
        connectStatus.set(STATUS_CONFIG_FAILED);
        if (isConfiguring.get()) {
            BleConfigStatHelper.INSTANCE.configStatFail(pairInfo.uuid, pairInfo.productId, code, msg);
            isConfiguring.set(false);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatFail(pairInfo.uuid, pairInfo.productId, code, msg);
        }
        // A direct-connect attempt reports every failure as CONNECT_DIRECTLY_ERROR (206) and keeps
        // the original message. For example, a timeout (111) with directly set reaches listeners
        // as 206. The flag is cleared, so later failures keep their own codes.
        int errorCode = code;
        if (pairInfo.directly) {
            pairInfo.directly = false;
            errorCode = CONNECT_DIRECTLY_ERROR;
            logMessage("onErrorPrint() CONNECT_DIRECTLY_ERROR "
                    + " raw msg = [" + msg + "],"
                    + " disconnect address = " + pairInfo.address);
        }
        synchronized (connectStatusListeners) {
            List<DeviceEventListener> temp = new ArrayList<>(connectStatusListeners);
            for (DeviceEventListener eventListener : temp) {
                eventListener.onDeviceEventDetail(
                        pairInfo.devId,
                        pairInfo.uuid,
                        pairInfo.devName,
                        pairInfo.isForce,
                        ErrorCodes.getCode(errorCode),
                        msg,
                        configError
                );
                eventListener.onDeviceStateChanged(pairInfo.devId, "CONNECT_BREAK");
            }
            temp.clear();
        }
        // The activation detail belongs to this one failure, so it is not reported again with a
        // later error.
        configError = null;
    }

    // notify
    public abstract void onNotificationReceived(UUID service, UUID character, byte[] data);

    private void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public int getDeviceType() {
        return pairInfo.deviceType;
    }

    @Override
    public String getDevId() {
        return pairInfo.devId;
    }

    @Override
    public void onControllerUpdate(ControllerBean controllerBean) {

    }

    /**
     * Goes through the handler, so cancelling fails the attempt in order with any steps already
     * queued.
     */
    @Override
    public void cancel() {
        handler.sendEmptyMessage(CONNECT_FAIL);
    }

    @Override
    public boolean isInConfig() {
        return connectStatus.get() == STATUS_CONFIG_ING;
    }


    /**
     * Clears directly and then fails, so this failure keeps code 207 instead of being rewritten to
     * 206.
     */
    @Override
    public void notifyDataTimeout() {
        handler.sendEmptyMessage(CONNECT_DIRECTLY_FAIL);
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * This may fire a reconnect error as a side effect if the link has dropped while the status
     * still says connected.
     */
    @Override
    public boolean isPaired() {
        checkConfigReconnect();
        return connectStatus.get() == STATUS_CONNECTED;
    }

    @Override
    public void flushState() {
        stateNotifier.flush();
    }

    @Override
    public void logState() {
        logMessage(requestQueue.getQueueInfo().toString());
    }

    @Override
    public String getUuid() {
        return pairInfo.uuid;
    }

    @Override
    public String getDevName() {
        return pairInfo.devName;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void removeConfigListener(DeviceEventListener connectStatusListener) {

    }

    @Override
    public void removeDataListener(OnBleDataTransferListener onBleDataTransferListener) {
        if (onBleDataTransferListener != null) {
            dataTransferListeners.remove(onBleDataTransferListener);
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * The answer arrives in requestDeviceCallback.
     */
    private void queryDeviceInfo() {
        ModuleBusiness.INSTANCE.queryDev(pairInfo.devId, requestDeviceCallback);
    }

    /**
     * bindPairInfo must have set the address first, or this only logs. A pairing already in
     * progress is left alone. A live paired link just repeats the success notification. Anything
     * else starts a new GATT connect.
     */
    @Override
    public void startTask() {
        L.i(LOG_TAG, "connectDevice() called"
                + " address = " + pairInfo.address
                + ",isDirectly = " + pairInfo.directly);
        logMessage("connectDevice() called "
                + " address = " + pairInfo.address
                + ",isDirectly = " + pairInfo.directly);
        if (TextUtils.isEmpty(pairInfo.address)) {
            L.e(LOG_TAG, "checkAddress: address is null,");
        } else if (connectStatus.get() == STATUS_CONFIG_ING) {
            L.i(LOG_TAG, "connectDevice: already for STATUS_CONFIG_ING");
        } else if (connectStatus.get() == STATUS_CONNECTED && isGattConnected()) {
            L.i(LOG_TAG, "connectDevice: STATUS_CONFIG_CONNECT_SUCCESS");
            notifyDeviceInfo();
        } else {
            connectToGatt();
        }
    }

    /**
     * Only stores the parameters and posts UPGRADE_START. The actual start happens on the handler
     * thread, where a second start is rejected while an OTA is running.
     */
    public void startUpgrade(int type, String url, OnBleUpgradeListener listener) {
        upgradeType = type;
        upgradeUrl = url;
        upgradeListener = listener;
        handler.sendEmptyMessage(UPGRADE_START);
    }

    /**
     * Subclass hooks, called from dispatchState and the UPGRADE_PERCENT case on the handler
     * thread.
     */
    public abstract void requestDeviceInfo();
    public abstract void queryDeviceStatus();

    public abstract int getOtaPercent();

    public abstract void sendOtaStart();

    public abstract void sendPair();

    @Override
    public void stopActivator() {

    }

    /**
     * discoverServices looks for this UUID as bit 1, and enableConfigNotify subscribes to it as
     * the characteristic.
     */
    public UUID getServiceUuid() {
        return OtaConstants.NOTIFY_CHARACTER_UUID;
    }

    /**
     * Used as the service for the config notification and as the default service for requests sent
     * without one.
     */
    public UUID getNotifyUuid() {
        return OtaConstants.SERVICE_UUID;
    }

    public boolean isOtaActive() {
        return isOtaRunning.get();
    }


    public UUID getWriteCharacterUuid() {
        return OtaConstants.WRITE_CHARACTER_UUID;
    }

    /**
     * The RSSI arrives later through the listener, with success meaning response code 0. The
     * return value is always 0.
     */
    @Override
    public int readRssi(final BleRssiListener rssiListener) {
        // 获取设备信号强度
        BleConnectionManager.getInstance().getClient()
                .readRssi(pairInfo.address, new BleReadRssiResponse() {
                    @Override
                    public void onResponse(int code, Integer data) {
                        if (rssiListener != null) {
                            rssiListener.onResult(code == 0, data);
                        }
                    }
                });
        return 0;
    }

    /**
     * The return value only says whether the write was issued: an address, both UUIDs, and a live
     * GATT link are required. The actual result goes to the request queue when the write callback
     * runs.
     */
    @Override
    public boolean writeFrame(UUID service, UUID characterId, byte[] frame) {
        L.v(LOG_TAG, "writeFrame frame =[" + HexUtils.bytesToHex(frame) + "],"
                + "character = " + characterId);
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(pairInfo.address) && service != null && characterId != null) {
            if (isGattConnected()) {
                isSuccess = true;
                BleConnectionManager.getInstance().getClient().write(pairInfo.address, service, characterId,
                        frame, new BleWriteResponse() {
                            @Override
                            public void onResponse(int code) {
                                L.i(LOG_TAG, "onResponse: code = " + code);
                                logMessage("writeFrame frame =[" + HexUtils.bytesToHex(frame) +"] response code = " + code);
                                requestQueue.onWriteResult(code == 0);
                            }
                        });
            }
        }
        return isSuccess;
    }

    /**
     * Returns false without writing when the address or a UUID is missing or the link is down.
     * Otherwise it starts writeNoResponse with the retry count at zero.
     */
    @Override
    public boolean writeFrameNoResponse(UUID service, UUID characterId, byte[] frame) {
        L.v(LOG_TAG, "writeFrameNoResponse frame =[" + HexUtils.bytesToHex(frame) + "],"
                + "character = " + characterId);
        if (!TextUtils.isEmpty(pairInfo.address) && service != null && characterId != null) {
            if (!isGattConnected()) {
                return false;
            }
            writeNoResponse(0, service, characterId, frame);
            return true;
        }
        return false;
    }

    /**
     * Retries a failed write-without-response with the same frame. Because retries continue while
     * retry is below 3, there are at most four attempts (retry 0 to 3) before the queue is told
     * the write failed.
     */
    private void writeNoResponse(final int retry, final UUID service, final UUID characterId, final byte[] frame) {
        BleConnectionManager.getInstance().getClient().writeNoRsp(pairInfo.address, service, characterId,
                frame, new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        L.i(LOG_TAG, "onResponse: code = " + code);
                        if (code == 0) {
                            requestQueue.onWriteResult(true);
                        } else if (retry < 3) {
                            L.e(LOG_TAG, "writeNoResponse() called with: retry = [" + retry + "],"
                                    + " service = [" + service + "],"
                                    + " character = [" + characterId + "],"
                                    + " frame = [" + HexUtils.bytesToHex(frame) + "]");
                            writeNoResponse(retry + 1, service, characterId, frame);
                        } else {
                            requestQueue.onWriteResult(false);
                        }
                    }
                });
    }

    /**
     * Null values and duplicates are ignored, so a listener added twice is still called once per
     * event.
     */
    @Override
    public void addConfigListener(DeviceEventListener connectStatusListener) {
        if (connectStatusListener != null && !connectStatusListeners.contains(connectStatusListener)) {
            connectStatusListeners.add(connectStatusListener);
        }
    }

    @Override
    public void addDataListener(OnBleDataTransferListener onBleDataTransferListener) {
        if (onBleDataTransferListener != null && !dataTransferListeners.contains(onBleDataTransferListener)) {
            dataTransferListeners.add(onBleDataTransferListener);
        }
    }

    @Override
    public BLEDpResponseBean getDpResponseBean() {
        return stateNotifier.getDpResponseBean();
    }

    /**
     * Must run before startTask. It fills pairInfo for this device and marks it paired when a
     * devId is given. It clears oldDevId so registration starts fresh, and registers the
     * link-state listener for the address.
     */
    @Override
    public void bindPairInfo(boolean isDirectly, boolean isForce, String address, int deviceType, String loginKey,
                             String devId, String uuid, String productId, String devName,
                             boolean isBind, boolean isShare, Map<String,Object> filterBeanHashMap) {
        pairInfo.directly = isDirectly;
        pairInfo.isForce = isForce;
        pairInfo.address = address;
        pairInfo.deviceType = deviceType;
        pairInfo.loginKey = loginKey;
        pairInfo.devId = devId;
        pairInfo.isPaired = !TextUtils.isEmpty(devId);
        pairInfo.uuid = uuid;
        pairInfo.productId = productId;
        pairInfo.devName = devName;
        pairInfo.oldDevId = "";
        pairInfo.isBind = isBind;
        pairInfo.isShare = isShare;
        BleConnectionManager.getInstance().getClient().registerConnectStatusListener(
                pairInfo.address, connectStatusListener);
    }

    /**
     * 通知蓝牙接收的数据
     * @param data  返回数据
     */
    public void notifyDataReceived(byte[] data) {
        // Empty or null frames are dropped before any listener is called.
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (dataTransferListeners) {
            List<OnBleDataTransferListener> dataTransferList = new ArrayList<>(dataTransferListeners);
            for (OnBleDataTransferListener dataTransferListener : dataTransferList) {
                dataTransferListener.onReceive(data);
            }
        }
    }

    public void logToFile(String msg) {
        BleLogRecorder.INSTANCE.logUpgrade(pairInfo.address, msg);
    }

    /**
     * Requests without a service are sent to the default service and write characteristic. After
     * queueing, a dropped link that the status has not caught up with is reported as a reconnect
     * error.
     */
    public void sendRequest(XRequest xRequest) {
        if (xRequest.getServiceUuid() == null) {
            xRequest.setServiceUuid(getNotifyUuid());
            xRequest.setCharacteristicUuid(getWriteCharacterUuid());
        }
        requestQueue.add(xRequest);
        checkConfigReconnect();
    }


    public void logMessage(String msg) {
        BleLogRecorder.INSTANCE.log(pairInfo.address, msg);
    }

    public void updateState(boolean foreground,String cType) {
        BleDeviceRecorder.recordState(pairInfo.devId,foreground,cType);
    }
}
