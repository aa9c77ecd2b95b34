/*
 * Runs pairing and control for one Bluetooth device through ControllerBase's command channel and a
 * message handler. startTask schedules a 100-second timeout (message 111) and calls startConfig,
 * which connects. When pairBean.isNoConfig() is true, the connection leads to message 407, which
 * sends the Wi-Fi credentials; the device's acceptance then starts cloud polling with the token
 * (message 403) until an online device appears, is queried, and message 405 reports success. Each
 * outcome ends in notifyConfigSuccess or notifyConfigError, which set configStatus and clear the
 * handler queue so pending polls and the timeout stop. Frames from the device arrive in
 * handleBusinessRet, which acknowledges them, feeds data points to dpCache, answers time requests
 * and passes raw data to the data listeners.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiV2Controller extends ControllerBase implements Handler.Callback, BleController {
    public static final String LOG_TAG = "tyble_WifiV2Controller";
    /**
     * Listeners for pairing success, error and disconnect events. addConfigListener rejects null
     * and duplicates, and each notify method iterates over a copy taken while holding the list's
     * lock.
     */
    public final List<DeviceEventListener> configListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners for raw payloads carried by frames with code 35. dispatchData hands each non-empty
     * payload to every listener in registration order.
     */
    public final List<OnBleDataTransferListener> dataListeners = new CopyOnWriteArrayList<>();
    /**
     * Filled by startConfig from pairBean.params only when pairBean.isNoConfig() is true, and
     * otherwise left empty. sendWifiCredentials and checkTokenValidity read these copies later.
     */
    public String token = "";
    public String password = "";
    public String mac = "";
    public String ssid = "";


    /**
     * Overall limit for one attempt; when it expires, message 111 disconnects and reports the
     * failure.
     */
    public static final long CONNECT_TIMEOUT_MS = 100000;
    /**
     * Delay before the first cloud poll after the device accepts the Wi-Fi info; RETRY_DELAY
     * spaces every later poll, including polls after a failed device query.
     */
    public static final long SUCCESS_CHECK_DELAY = 4000;
    public static final long RETRY_DELAY = 2000;

    /**
     * In the no-config path the status moves from CONNECTING (startConfig) to CONFIGURING (message
     * 407) to REGISTERED (startWaitForDevice), then to SUCCESS or FAILED. INIT is only the
     * starting value.
     */
    public static final int STATUS_INIT = 10;
    public static final int STATUS_CONNECTING = 11;
    public static final int STATUS_SUCCESS = 12;
    public static final int STATUS_FAILED = 13;
    public static final int STATUS_REGISTERED = 14;
    public static final int STATUS_CONFIGURING = 15;

    public int configStatus = STATUS_INIT;
    /**
     * Set once the device sends its configuration result (code 34); disconnectAfterConnected
     * reconnects only while this is still false.
     */
    public boolean configResultReceived = false;
    /**
     * True from the start of a no-config attempt until its first success or error notification.
     * That way statistics are closed exactly once, and the post-success disconnect happens only on
     * that path.
     */
    public boolean configStarted = false;
    /**
     * Start of the no-config attempt; notifyConfigSuccess uses it to compute the elapsed seconds
     * it reports.
     */
    public long configStartTime = 0;
    /**
     * Buffers reported data points and is built on the inherited handler; notifyConfigSuccess
     * resets it with the device address and id.
     */
    public DpCache dpCache = new DpCache(handler);


    /**
     * Packs the dps JSON with DpPacker, turns the packed ids, types and values into a binary
     * payload, and sends it as a code 2 command. The callback must be non-null, because both the
     * send result and the invalid-input path call it without a check. If any packed list is null
     * or the id list is empty, nothing is sent and onError fires at once. lastSuccessTime is
     * stamped when the command is queued, not when the device acknowledges it.
     */
    @Override
    public void sendDps(final String devId, String dps, final IResultCallback iControlCallback) {
        L.d(LOG_TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]");
        logMessage("[publish] dps = " + dps);
        DpPacker.DpPayload dpPayload = DpPacker.pack(2, devId, dps);
        if (dpPayload.dpIds != null && dpPayload.dpTypes != null && dpPayload.dpValues != null && dpPayload.dpIds.size() != 0) {
            byte[] dpBytes = CryptoUtil.buildDpsPayload(dpPayload.dpIds, dpPayload.dpTypes, dpPayload.dpValues);
            final CommandBuilder commandBuilder = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(2)
                    .setData(dpBytes)
                    .setLength(dpBytes.length)
                    .setSequence(nextSequence())
                    .setTimeout(5).setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(LOG_TAG, "onCommandSuccess() called");
                            logMessage("[publish] onCommandSuccess ");
                            iControlCallback.onSuccess();
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(LOG_TAG, "onError: " + e.getMessage());
                            logMessage("[publish] error " + e.getMessage());
                            iControlCallback.onError("error", e.getMessage());
                        }
                    }).build();
            sendCommand(commandBuilder);
            lastSuccessTime = System.currentTimeMillis();
        } else {
            L.e(LOG_TAG, "sendDps dpIdList is empty");
            logMessage("[publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");

        }

    }

    /**
     * Sends arbitrary bytes as a code 35 command; the outcome of the send is written to the log.
     */
    @Override
    public void sendData(byte[] content, final IResultCallback iControlCallback) {
        // Null or empty content fails here, before a frame is built; the callback may be null on
        // this path.
        if (content == null || content.length == 0) {
            if (iControlCallback != null) {
                iControlCallback.onError("error", "data is empty");
            }
            return;
        }
        final CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(35)
                .setData(content)
                .setLength(content.length)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);
    }

    /**
     * Starts or restarts an attempt. While the status is connecting, configuring or waiting for
     * registration, it returns without effect, so repeated calls cannot stack connections. From
     * INIT, SUCCESS or FAILED it starts over.
     */
    @Override
    public void startTask() {
        logMessage("connectDevice() called " + this + ",address = " + pairBean.address);
        if (configStatus == STATUS_CONNECTING || configStatus == STATUS_REGISTERED || configStatus == STATUS_CONFIGURING) {
            L.w(LOG_TAG, "connectOrRegisterDevice: already in connecting mConfigStatus = " + configStatus);
            return;
        }
        // Clearing every queued message first drops old polls, retries and an earlier timeout, so
        // the new 111 timeout is the only one pending when startConfig runs.
        handler.removeCallbacksAndMessages(null);
        // overall connect timeout
        handler.sendEmptyMessageDelayed(111, CONNECT_TIMEOUT_MS);
        startConfig();
    }

    /**
     * Handles a link that dropped after connecting. Outside the no-config path, listeners get a
     * disconnect event. In the no-config path, the link is reopened if the credentials were
     * accepted (REGISTERED) but the device has not sent its configuration result, so that result
     * can still arrive. If the attempt has left REGISTERED by the time the reconnect succeeds, the
     * new link is closed again.
     */
    @Override
    public void disconnectAfterConnected() {
        logMessage("disconnectAfterConnected() called mConfigStatus = " + configStatus);
        if (!pairBean.isNoConfig()) {
            notifyDisconnect();
        } else {
            if (configStatus == STATUS_REGISTERED && !configResultReceived) {
                connect(new ConnectCallback() {
                    @Override
                    public void onConnectSuccess(String address) {
                        L.d(LOG_TAG, "onConnectSuccess:  mConfigStatus =  " + configStatus);
                        if (configStatus != STATUS_REGISTERED) {
                            BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
                        }
                    }

                    @Override
                    public void onConnectFailure(String address, int code, String msg) {
                        L.d(LOG_TAG, "onConnectFail() called with: msg = [" + msg + "]");
                    }
                });
            }
        }

    }

    /**
     * Ignores null and any listener already registered, so each listener gets each event once.
     */
    @Override
    public void addConfigListener(DeviceEventListener listener) {
        if (listener == null) {
            return;
        }
        if (!configListeners.contains(listener)) {
            configListeners.add(listener);
        }

    }

    @Override
    public void removeConfigListener(DeviceEventListener listener) {

    }


    @Override
    public void onPause() {

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void stopActivator() {

    }


    @Override
    public int getDeviceType() {
        return pairBean.deviceType;
    }

    @Override
    public String getDevId() {
        return pairBean.devId;
    }


    /**
     * Has a side effect: a SUCCESS status whose link is no longer alive is downgraded to FAILED,
     * so this call and every later one return false until a new attempt succeeds.
     */
    @Override
    public boolean isPaired() {
        if (configStatus == STATUS_SUCCESS) {
            boolean isConnected = isConnectionAlive();
            if (!isConnected) {
                configStatus = STATUS_FAILED;
            }
        }
        return configStatus == STATUS_SUCCESS;
    }

    /**
     * Sends an empty code 5 command. On acknowledgement the caller is told first and the
     * connection-error path runs one second later; on failure both happen at once. The device's
     * own unbind answer is handled separately in handleBusinessRet.
     */
    @Override
    public void unbind(final IResultCallback iControlCallback) {
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[0])
                .setLength(0)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                        iControlCallback.onSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onConnectError();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                        iControlCallback.onError("error", e.getMessage());
                        onConnectError();
                    }
                }).build();
        sendCommand(commandBuilder);
    }

    /**
     * Follows the same sequence as unbind, but with command code 6; handleBusinessRet records the
     * device's answer.
     */
    @Override
    public void removeDevice(final IResultCallback iControlCallback) {
        L.d(LOG_TAG, "resetFactory() called with: iControlCallback = [" + iControlCallback + "]");

        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[0])
                .setLength(0)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                        iControlCallback.onSuccess();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onConnectError();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                        iControlCallback.onError("error", e.getMessage());
                        onConnectError();
                    }
                }).build();
        sendCommand(commandBuilder);
    }

    @Override
    public String getUuid() {
        return pairBean.uuid;
    }

    @Override
    public String getDevName() {
        return pairBean.devName;
    }

    /**
     * True only for CONNECTING and REGISTERED; INIT, CONFIGURING, SUCCESS and FAILED all return
     * false.
     */
    @Override
    public boolean isInConfig() {
        return configStatus == STATUS_CONNECTING || configStatus == STATUS_REGISTERED;
    }

    /**
     * Message 207 is not in this class's switch, so handleMessage passes it on to ControllerBase.
     */
    @Override
    public void refreshDeviceState() {
        handler.sendEmptyMessage(207);
    }

    /**
     * After the base handling, reports error code 1 through notifyConfigError, which marks the
     * attempt FAILED and clears queued messages.
     */
    @Override
    public void onConnectError() {
        super.onConnectError();
        notifyConfigError(ErrorCodes.getCode(1), ErrorCodes.getMessage(1));
    }


    @Override
    public void addDataListener(OnBleDataTransferListener listener) {
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    @Override
    public void removeDataListener(OnBleDataTransferListener listener) {
        if (listener != null) {
            dataListeners.remove(listener);

        }
    }

    /**
     * Data channels are not offered: the listener, which must not be null, gets onFail(-1)
     * immediately.
     */
    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        listener.onFail(-1, "not support");
    }

    /**
     * Messages run one at a time on the handler's thread, so configuration steps, cloud results
     * and device answers change configStatus in queue order. Every case here returns false; codes
     * not listed, such as 207, go to ControllerBase.
     */
    @Override
    public boolean handleMessage(Message msg) {
        logMessage("handleMessage: msg.what = " + msg.what + ", codeMsg = " + ErrorCodes.getName(msg.what));
        switch (msg.what) {
            // connect timeout
            case 111:
                // reportErrorCode disconnects and calls notifyConfigError, which also removes any
                // pending poll.
                reportErrorCode(111);
                return false;
            // unbind or reset answered by the device
            case 112:
                reportErrorCode(112);
                break;
            // Posted when the device rejects the Wi-Fi info or its answer to it cannot be parsed.
            case 402:
                reportErrorCode(402);
                break;
            // device accepted the wifi info
            case 401:
                startWaitForDevice();
                break;
            // poll the cloud for the device registered with the token
            case 403:
                checkTokenValidity();
                break;
            // Posted by startConfig when ssid or token is missing, before any connection is
            // attempted.
            case 400:
                reportErrorCode(400);
                break;
            // device registered and queried
            case 405:
                notifyConfigSuccess();
                break;

            // Posted when the token check fails with the error code EXPIRE.
            case 406:
                reportErrorCode(406);
                break;
            // connected, send the wifi info
            case 407:
                configStatus = STATUS_CONFIGURING;
                sendWifiCredentials();
                break;
            // config result types 1 to 6 reported by the device
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
                reportErrorCode(msg.what);
                break;
            // msg.obj must be a Result; its object is turned into a string and reported unless
            // that string is empty or {}.
            case 300:
                reportDps(String.valueOf(((Result) msg.obj).getObj()));
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    /**
     * Asks the cloud whether a device registered with part of the token. Every non-final answer
     * schedules another 403 after RETRY_DELAY. Polling therefore continues until a device is
     * found, an error device is reported, the token expires, or the 111 timeout clears the queue.
     */
    private void checkTokenValidity() {

        // Tokens of 10 or more characters are cut to characters 2 to 9; for example, AB12345678CD
        // is sent as 12345678. Shorter tokens are sent whole.
        final String newToken = token.length() >= 10 ? token.substring(2, 10) : token;
        businessApi.checkToken(newToken, new Business.ResultListener<ConfigDevResp>() {
            public void handleTokenSuccess(BusinessResponse businessResponse, ConfigDevResp devId, String s) {
                // A response can arrive after the timeout or another error has already ended the
                // attempt; it is ignored so it cannot override that outcome.
                if (isConfigFinished()) {

                    return;
                }
                // The first error device is kept in errorDetail, so notifyConfigError can hand it
                // to listeners together with code 114.
                if (!devId.getErrorDevices().isEmpty()) {
                    errorDetail = devId.getErrorDevices().get(0);
                    reportErrorCode(114);
                    return;
                }
                ArrayList<GwDevResp> devResps = devId.getSuccessDevices();
                // A null success list is treated as empty, which leads to another poll.
                if (devResps == null) {
                    devResps = new ArrayList<>();

                }
                logMessage("onSuccess: devResps size= " + devResps.size());
                if (devResps.size() > 0) {
                    // Only the first device is checked; an offline device is polled again rather
                    // than treated as a failure.
                    boolean isOnline = devResps.get(0).isOnline;
                    if (isOnline) {
                        logMessage("onSuccess: isOnline = true");
                        updateDeviceInfo(devResps.get(0).getId());
                    } else {
                        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("online");
                        handler.sendEmptyMessageDelayed(403, RETRY_DELAY);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(403, RETRY_DELAY);
                }
            }

            public void handleTokenFailure(BusinessResponse businessResponse, ConfigDevResp apiResponse, String s) {
                if (isConfigFinished()) {

                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token_failure");
                // Only EXPIRE ends the attempt; any other failure code is retried after
                // RETRY_DELAY.
                if (TextUtils.equals(businessResponse.getErrorCode(), "EXPIRE")) {
                    handler.sendEmptyMessage(406);
                } else {
                    handler.sendEmptyMessageDelayed(403, RETRY_DELAY);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ConfigDevResp apiResponse, String s) {
                handleTokenFailure(businessResponse, apiResponse, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ConfigDevResp apiResponse, String s) {
                handleTokenSuccess(businessResponse, apiResponse, s);
            }
        });
    }


    /**
     * Routes each parsed frame by its command code. Answers to commands this class sent (33, 5, 6,
     * 2, 3) are checked for success. Reports started by the device (34, 32769, 32771, 32785,
     * 32786, 35) are acknowledged or acted on. This method ignores frames with any other code.
     */
    @Override
    public void handleBusinessRet(Ret ret) {
        L.w(LOG_TAG, "handlerBusinessRet: parse = " + ret);

        // Answer to sendWifiCredentials: a parse failure and a false status both lead to 402,
        // while a true status leads to 401, which starts the cloud wait.
        if (ret.code == 33) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO parse error " + ret);
                handler.sendEmptyMessage(402);
            } else {
                if (ret.reps instanceof SendWiFiInfoRep) {
                    SendWiFiInfoRep sendWiFiInfoRep = (SendWiFiInfoRep) ret.reps;
                    boolean sendStatus = sendWiFiInfoRep.status;
                    L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO, sendStatus = " + sendStatus);
                    if (sendStatus) {
                        handler.sendEmptyMessage(401);
                    } else {
                        handler.sendEmptyMessage(402);
                    }
                }
            }
        } else if (ret.code == 34) {
            // Set before the parse check, so even an unparseable result stops
            // disconnectAfterConnected from reconnecting.
            configResultReceived = true;
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_RECEIVE_CONFIG_RESULT parse error " + ret);
            } else {
                if (ret.reps instanceof WiFiConfigResultRep) {
                    WiFiConfigResultRep configResultRep = (WiFiConfigResultRep) ret.reps;
                    int type = configResultRep.type;
                    logMessage("dealWithResponse: FUN_RECEIVE_CONFIG_RESULT type = " + type);
                    // The result is acknowledged before it is acted on. Types 1 to 6 map to
                    // messages 409 to 414, each of which ends the attempt through reportErrorCode;
                    // any other type is only acknowledged.
                    sendConfigAck();
                    if (type == 1) {
                        handler.sendEmptyMessage(409);
                    } else if (type == 2) {
                        handler.sendEmptyMessage(410);
                    } else if (type == 3) {
                        handler.sendEmptyMessage(411);
                    } else if (type == 4) {
                        handler.sendEmptyMessage(412);
                    } else if (type == 5) {
                        handler.sendEmptyMessage(413);
                    } else if (type == 6) {
                        handler.sendEmptyMessage(414);
                    }
                }
            }
        } else if (ret.code == 5) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_UNBIND parse error " + ret);
            } else {
                if (ret.reps instanceof UnbindRep) {
                    boolean unbindRet = ((UnbindRep) ret.reps).status;
                    L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRet);
                    // Message 112 ends the attempt with a disconnect and an error notification
                    // whatever unbindRet is; the outcome itself is stored through
                    // BleDeviceRecorder.
                    handler.sendEmptyMessage(112);
                    if (unbindRet) {
                        reportResult(true, "");
                    } else {
                        reportResult(false, "unbindRet = " + unbindRet);
                    }
                }
            }
        } else if (ret.code == 6) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET parse error " + ret);
            } else {
                if (ret.reps instanceof ResetRep) {
                    boolean resetRet = ((ResetRep) ret.reps).status;
                    L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet);
                    // As with unbind, 112 ends the attempt and the reset result is recorded,
                    // passing an explanatory message when resetRet is false.
                    handler.sendEmptyMessage(112);
                    if (resetRet) {
                        reportResult(true, "");
                    } else {
                        reportResult(false, "resetRet = " + resetRet);
                    }
                }
            }
        } else if (ret.code == 2) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_DPS parse error " + ret);
            } else {
                if (ret.reps instanceof DpsSendRep) {
                    boolean sendDpsRet = ((DpsSendRep) ret.reps).status;
                    L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + sendDpsRet);
                }
            }
        } else if (ret.code == 3) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS parse error " + ret);
            } else {
                if (ret.reps instanceof DeviceStatusSendRep) {
                    boolean statusQueryRet = ((DeviceStatusSendRep) ret.reps).status;
                    L.d(LOG_TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + statusQueryRet);
                }
            }
        } else if (ret.code == 32769) {
            // Data point reports are acknowledged with the device's own sn. A parse failure is
            // answered with a failure byte, and its data is dropped.
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_RECEIVE_DP parse error " + ret);
                sendBoolCommand(32769, ret.sn, false);
            } else {
                if (ret.reps instanceof DpsReportRep) {
                    sendBoolCommand(32769, ret.sn, true);
                    DpsReportRep dpReportRep = (DpsReportRep) ret.reps;
                    // Untimed reports go to dpCache with time 0, while the timed reports below
                    // pass the device's dpTime.
                    dpCache.send(0, dpReportRep.bleDpResponseBean);
                }
            }
        } else if (ret.code == 32771) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP parse error " + ret);
                sendBoolCommand(32771, ret.sn, false);
            } else {
                if (ret.reps instanceof TimeDpsReportRep) {
                    sendBoolCommand(32771, ret.sn, true);
                    TimeDpsReportRep timeDpsReportRep = (TimeDpsReportRep) ret.reps;
                    dpCache.send(timeDpsReportRep.dpTime, timeDpsReportRep.bleDpResponseBean);
                }
            }
        } else if (ret.code == 32785) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_RECEIVE_TIME1_REQ parse error " + ret);
            } else {
                if (ret.reps instanceof Time1ReqRep) {
                    // Both time requests fetch server time first; the reply format depends on the
                    // code, as built in sendTime1 or sendTime2.
                    requestTime(ret.sn, ret.code);
                }
            }
        } else if (ret.code == 32786) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_RECEIVE_TIME2_REQ parse error " + ret);
            } else {
                if (ret.reps instanceof Time2ReqRep) {
                    requestTime(ret.sn, ret.code);
                }
            }
        } else if (ret.code == 35) {
            if (!ret.reps.success()) {
                L.e(LOG_TAG, "dealWithResponse:FUN_SENDER_DATA_TRANSFER parse error " + ret);
            } else {
                if (ret.reps instanceof DataTransferRep) {
                    // Raw payloads are handed to the data listeners; dispatchData skips empty
                    // ones.
                    dispatchData(((DataTransferRep) ret.reps).value);

                }
            }
        }
    }

    private void reportDps(String dps) {
        // Empty strings and the empty JSON object are not reported, so a report with no data
        // points sends no status update.
        if (!TextUtils.isEmpty(dps) && !TextUtils.equals(dps, "{}")) {
            DeviceStatusHelper.reportStatus(pairBean.devId, dps);
        }
    }


    /**
     * The server returns seconds, which are multiplied by 1000 before formatting; for example,
     * 1700 seconds becomes 1700000 ms. On failure only logging happens, so the device gets no time
     * reply for that request.
     */
    private void requestTime(final int sn, final int code) {
        businessApi.requestServerTime(new Business.ResultListener<Long>() {
            public void handleTimeSuccess(BusinessResponse businessResponse, Long timeSec, String s) {
                L.d(LOG_TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + timeSec + "], s = [" + s + "]");
                logMessage("update Time = " + timeSec);
                if (code == 32785) {
                    sendTime1(timeSec * 1000, sn);
                } else if (code == 32786) {
                    sendTime2(timeSec * 1000, sn);
                }
            }

            public void handleTimeFailure(BusinessResponse businessResponse, Long timeSec, String s) {
                L.e(LOG_TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                logMessage("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                handleTimeFailure(businessResponse, aLong, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                handleTimeSuccess(businessResponse, aLong, s);
            }
        });
    }

    /**
     * Stores the unbind or reset outcome for the current devId; msg is empty on success.
     */
    private void reportResult(boolean success, String msg) {
        BleDeviceRecorder.record(pairBean.devId, success, msg);
    }

    /**
     * Stops the base controller, then reports error code 113, which sets FAILED and clears pending
     * messages, including the timeout.
     */
    @Override
    public void cancel() {
        super.onStop();
        notifyConfigError(ErrorCodes.getCode(113), ErrorCodes.getMessage(113));
    }


    @Override
    public void onControllerUpdate(ControllerBean bean) {

    }

    @Override
    public BLEDpResponseBean getDpResponseBean() {
        return dpCache.getDpResponseBean();
    }

    @Override
    public void onReset() {

    }


    @Override
    public void startUpgrade(String devId, int type, String url, OnBleUpgradeListener listener) {
        listener.onFail("-1", "not support");
    }

    /**
     * Returns 0 at once; the signal strength arrives later in the listener, where success means
     * response code 0. A null listener is allowed, and the result is then dropped.
     */
    @Override
    public int readRssi(BleRssiListener rssiListener) {
        BleConnectionManager.getInstance().getClient().readRssi(pairBean.address, new BleReadRssiResponse() {

            public void handleRssi(int code, Integer rssi) {
                if (rssiListener != null) {
                    rssiListener.onResult(code == 0, rssi);
                }

            }

            @Override
            public void onResponse(int code, Integer data) {
                handleRssi(code, data);
            }
        });

        return 0;
    }

    /**
     * Builds a seven-byte calendar time, appends the bytes of the KeyProvider key read as hex, and
     * sends it as the code 32786 reply carrying the device's sn.
     */
    private void sendTime2(final long timeMs, int seqNo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        // Subtracting the default zone's offset makes the Calendar fields, which are read in local
        // time, show UTC. In a zone eight hours ahead of UTC, for example, the instant is moved
        // back eight hours before the fields are read.
        calendar.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(timeMs));
        // the year is sent as an offset from 2000
        int year = calendar.get(1) - 2000;
        // Calendar.MONTH counts from 0, so January becomes 1. get(1), get(5), get(11), get(12) and
        // get(13) read the year, day of month, hour of day, minute and second.
        int month = calendar.get(2) + 1;
        int date = calendar.get(5);
        int hour = calendar.get(11);
        int min = calendar.get(12);
        int sec = calendar.get(13);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the sent value ranges from 0 to
        // 6 with Sunday as 0.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        logMessage("update2 Time " + " year = " + year +
                ",month = " + month +
                ",day = " + date +
                ",hour = " + hour +
                ",min = " + min +
                ",sec = " + sec +
                ",week= " + week+
                ", zone = " + KeyProvider.getKey());
        // Each field is cast to a single byte, in the order year, month, day, hour, minute,
        // second, weekday.
        byte[] timeBytes = new byte[]{
                (byte) year, (byte) month, (byte) date, (byte) hour, (byte) min, (byte) sec, (byte) week
        };
        timeBytes = ByteCipher.concat(timeBytes, HexUtils.hexToBytes(KeyProvider.getKey()));
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(seqNo)
                .setCode(32786)
                .setData(timeBytes)
                .setLength(timeBytes.length)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);

    }

    /**
     * Sends the millisecond time as a 13-digit decimal string converted with HexUtils.toBytes,
     * followed by the key bytes, as the code 32785 reply carrying the device's sn.
     */
    private void sendTime1(final long timeMillis, int seqNo) {
        String timeStr = String.valueOf(timeMillis);
        StringBuilder stringBuilder = new StringBuilder(timeStr);
        int totalLength = 13;
        int currentLength = timeStr.length();
        // Left-pads with zeros to 13 digits, so 1000 becomes 0000000001000; values that already
        // have 13 or more digits are left unchanged.
        for (int i = currentLength; i < totalLength; i++) {
            stringBuilder.insert(0, "0");
        }
        byte[] timeBytes = HexUtils.toBytes(stringBuilder.toString());
        byte[] zoneBytes = HexUtils.hexToBytes(KeyProvider.getKey());
        logMessage("update Time = " + stringBuilder.toString() + ",zone=  " + KeyProvider.getKey());
        timeBytes = ByteCipher.concat(timeBytes, zoneBytes);
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(seqNo)
                .setCode(32785)
                .setData(timeBytes)
                .setLength(timeBytes.length)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);
    }

    /**
     * Sends an empty code 3 command right after a connection outside the no-config path;
     * handleBusinessRet only logs the device's answer.
     */
    private void sendInitCommand() {

        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(3)
                .setData(new byte[0])
                .setLength(0)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);
    }


    /**
     * SUCCESS and FAILED are the terminal states; late cloud answers check this before acting.
     */
    private boolean isConfigFinished() {
        return configStatus == STATUS_SUCCESS || configStatus == STATUS_FAILED;
    }

    /**
     * Resets per-attempt state and connects. The no-config path first copies and validates the
     * credentials and opens the statistics record; the other path connects directly.
     */
    private void startConfig() {
        configStatus = STATUS_CONNECTING;
        clearConfigState();
        configStarted = false;
        if (pairBean.isNoConfig()) {
            configStarted = true;
            Map<String, Object> params = pairBean.params;
            String ssid = "";
            String password = "";
            String token = "";
            String mac = "";
            if (params != null) {
                ssid = (String) params.get("ssid");
                password = (String) params.get("password");
                token = (String) params.get("token");
                mac = (String) params.get("mac");


            }
            // A missing ssid or token fails the attempt through message 400 without connecting.
            // configStarted is already true here, so the statistics record is closed as a failure.
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(token)) {
                handler.sendEmptyMessage(400);
                return;
            }
            // A null password is sent as an empty string, which allows open networks.
            if (password == null) {
                password = "";
            }
            this.token = token;
            this.ssid = ssid;
            this.password = password;
            this.mac = mac;
            configStartTime = System.currentTimeMillis();
            BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(this.token, true);
            BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
            BleWifiStatHelper.INSTANCE.onConfigStatEventStart(this.token, true);
        }
        configResultReceived = false;
        // configResultReceived is cleared on both paths before connecting, so a result from an
        // earlier attempt does not count.
        connect(new ConnectCallback() {
            @Override
            public void onConnectSuccess(String address) {
                L.d(LOG_TAG, "onConnectSuccess() called");
                // In the no-config path the credentials are sent via message 407 on the handler's
                // thread. Otherwise the attempt counts as successful as soon as the link is up.
                if (pairBean.isNoConfig()) {
                    handler.sendEmptyMessage(407);
                } else {
                    notifyConfigSuccess();
                    sendInitCommand();
                }


            }

            @Override
            public void onConnectFailure(String address, int code, String msg) {
                L.d(LOG_TAG, "onConnectFail() called with: msg = [" + msg + "]");
                notifyConfigError(ErrorCodes.getCode(code), msg);
            }
        });
    }


    /**
     * Sends ssid, pwd, token and, when non-empty, mac as a JSON object followed by one zero byte,
     * as command 33. Unlike most commands here, it uses nextSequence(2) and a timeout of 2.
     */
    private void sendWifiCredentials() {
        Map<String, String> map = new HashMap<>();
        map.put("ssid", ssid);
        map.put("pwd", password);
        map.put("token", token);
        if (!TextUtils.isEmpty(mac)) {
            map.put("mac", mac);
        }
        final byte[] dataBytes = ByteCipher.concat(HexUtils.toBytes(JSON.toJSONString(map)), new byte[]{0});
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(33)
                .setData(dataBytes)
                .setLength(dataBytes.length)
                .setSequence(nextSequence(2))
                .setTimeout(2).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                        // The cloud wait starts when the command is acknowledged. The device's
                        // later answer (401) calls startWaitForDevice again, and
                        // removeMessages(403) there keeps a single poll chain.
                        startWaitForDevice();
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);
    }

    /**
     * Replies to the device's configuration result with a single zero byte under code 34.
     */
    private void sendConfigAck() {
        byte[] payload = new byte[]{0};
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(34)
                .setData(payload)
                .setLength(1)
                .setSequence(nextSequence(2))
                .setTimeout(2).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();

        sendCommand(commandBuilder);
    }

    /**
     * Marks the credentials as accepted and schedules the first token poll after
     * SUCCESS_CHECK_DELAY. A second call restarts that delay instead of adding a parallel poll.
     */
    private void startWaitForDevice() {
        configStatus = STATUS_REGISTERED;
        handler.removeMessages(403);
        handler.sendEmptyMessageDelayed(403, SUCCESS_CHECK_DELAY);
    }


    /**
     * Fetches the registered device and copies its id and name into pairBean. It keeps at most the
     * first six characters of the local key as loginKey: abcdefgh becomes abcdef, and shorter or
     * null keys are kept as they are. It then reports activation, binds the device to the current
     * home and posts 405; a failed query polls the token again after RETRY_DELAY.
     */
    private void updateDeviceInfo(String devId) {
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device");
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
                if (isConfigFinished()) {

                    return;
                }
                pairBean.devId = result.devId;
                pairBean.devName = result.name;
                String localKey = result.localKey;

                if (localKey != null && localKey.length() >= 6) {
                    localKey = localKey.substring(0, 6);
                }

                pairBean.loginKey = localKey;
                businessApi.reportDeviceActivated(pairBean.devId);

                HomeDeviceBinder.bindDevice(TuyaBleManager.INSTANCE.getHomeId(), pairBean.devId);
                handler.sendEmptyMessage(405);
            }

            @Override
            public void onError(String code, String error) {
                if (isConfigFinished()) {

                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device_failure");
                handler.sendEmptyMessageDelayed(403, RETRY_DELAY);
            }
        });
    }


    /**
     * Ends an attempt successfully. Clearing the queue also removes the 111 timeout and any
     * pending poll.
     */
    private void notifyConfigSuccess() {
        logMessage("notifyConfigSuccess , listener size = " + configListeners.size());
        lastSuccessTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        configStatus = STATUS_SUCCESS;
        dpCache.reset(pairBean.address, pairBean.devId);
        if (configStarted) {
            configStarted = false;
            // Only a no-config attempt closes the link here; the other path keeps the connection
            // it just made.
            BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true, "");
            // The cast applies to the elapsed milliseconds before the integer division, so 12500
            // ms gives 12 seconds.
            int wifiTime = (int) (System.currentTimeMillis() - configStartTime) / 1000;
            BleWifiStatHelper.INSTANCE.onConfigStatEventSuccess(token, wifiTime, true);
        }

        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without affecting this pass.
        synchronized (configListeners) {
            List<DeviceEventListener> listeners = new ArrayList<>(configListeners);
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceUpdated(pairBean.uuid, ModuleBusiness.INSTANCE.getDeviceBean(pairBean.devId));
            }

            listeners.clear();
        }

    }


    /**
     * Ends an attempt as FAILED, clears all queued messages, closes the statistics record once,
     * and passes code, message and errorDetail to every config listener.
     */
    private void notifyConfigError(String code, String msg) {
        logMessage("notifyConfigError() called with: code = [" + code + "], disconnect address = " + pairBean.address);
        handler.removeCallbacksAndMessages(null);
        configStatus = STATUS_FAILED;

        if (configStarted) {
            configStarted = false;
            BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, code);
            BleWifiStatHelper.INSTANCE.onConfigStatEventFailure(token, code, true);
        }
        synchronized (configListeners) {
            List<DeviceEventListener> listeners = new ArrayList<>(configListeners);
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceEventDetail(pairBean.devId, pairBean.uuid, pairBean.devName, pairBean.isForce, code, msg, errorDetail);
            }
            listeners.clear();
        }
        // Cleared after use, so a later error does not carry the detail of an earlier code 114
        // failure.
        errorDetail = null;
    }

    /**
     * Unlike the other notify methods, this one removes only the 111 timeout; other queued
     * messages still run.
     */
    private void notifyDisconnect() {
        L.d(LOG_TAG, "notifyDisconnect() called size = " + configListeners.size());
        logMessage("notifyDisconnect() called size = " + configListeners.size());

        handler.removeMessages(111);
        configStatus = STATUS_FAILED;
        synchronized (configListeners) {
            List<DeviceEventListener> listeners = new ArrayList<>(configListeners);
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceEvent(pairBean.devId, pairBean.uuid, pairBean.devName, false);
            }
            listeners.clear();
        }
    }

    /**
     * Closes the link first, then maps the internal code to the code and message that listeners
     * receive.
     */
    private void reportErrorCode(int code) {
        L.d(LOG_TAG, "onErrorPrint() called with: code = [" + code + "], disconnect address = " + pairBean.address);
        BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
        notifyConfigError(ErrorCodes.getCode(code), ErrorCodes.getMessage(code));
    }

    /**
     * Delivers non-empty payloads to every data listener, using a copy of the list so listeners
     * may change the list while being called.
     */
    public void dispatchData(byte[] value) {

        if (value == null || value.length == 0) {
            return;
        }
        synchronized (dataListeners) {
            List<OnBleDataTransferListener> listeners = new ArrayList<>(dataListeners);
            for (OnBleDataTransferListener listener : listeners) {
                listener.onReceive(value);

            }


        }
    }

    /**
     * Acknowledges a device report by echoing its code and sn with one byte: 0 for success and 1
     * for failure.
     */
    private void sendBoolCommand(int code, int seq, boolean result) {
        byte resByte = result ? (byte) 0 : (byte) 1;
        byte[] payload = new byte[]{resByte};
        CommandBuilder commandBuilder = new CommandBuilder.Builder()
                .setSn(seq)
                .setCode(code)
                .setData(payload)
                .setLength(1)
                .setSequence(nextSequence())
                .setTimeout(5).setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(LOG_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(LOG_TAG, "onError: " + e.getMessage());
                    }
                }).build();
        sendCommand(commandBuilder);
    }


    @Override
    public void bindPairInfo(boolean connected, boolean isBinded, String key, int type, String uuid, String devId, String devName, String address, String productId, boolean isForce, boolean
            isCacheDevice, Map<String, Object> params) {
        super.setDeviceInfo(key, type, uuid, devId, devName, address, productId, isForce, isCacheDevice, params);
    }


    /**
     * Returns lastSuccessTime, which this class stamps in sendDps and notifyConfigSuccess.
     */
    @Override
    public long getLastActiveTime() {
        return lastSuccessTime;
    }
}
