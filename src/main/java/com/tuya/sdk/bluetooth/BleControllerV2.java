/*
 * Runs one BLE device session in the second protocol version: it builds encrypted command
 * requests, parses the device's notifications, and turns each reply into pairing state, handler
 * messages or callbacks. Outgoing commands go through sendRequest with a key picked by key type;
 * incoming bytes go through packetParser into dealWithResponse, which switches on the reply code.
 * The shared pairInfo object ties the steps together. The device info reply fills in srand, and
 * until it arrives the login and auth keys are empty. The firmware upgrade is a reply-driven
 * chain: start, header, offset, data packets, then the result. Each step is sent only after the
 * previous reply is accepted, and any failure sets otaErrorCode and posts handler message 304.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.StatusDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.StatusTimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Adds protocol-specific commands, key derivation and reply handling to the shared handler,
 * pairInfo and request queue of BaseBleController.
 */
public class BleControllerV2 extends BaseBleController implements BleControllerApi {

    /**
     * Built with this controller, so parse results can depend on the keys and pairing state held
     * here; each notification passes through it before dispatch.
     */
    public PacketParser packetParser = new PacketParser(this);
    /**
     * Stays null until startUpgrade creates it. Only getOtaPercent checks for null; the other
     * upgrade steps dereference it directly, so they need an upgrade to have been started first.
     */
    public OtaTask otaTask;
    public static final String TAG = "tyble_ControllerV2";


    @Override
    public void onNotificationReceived(UUID serviceUUID, UUID characterUUID, byte[] data) {
        L.d(TAG, "onNotificationReceived: " + HexUtils.bytesToHex(data));
        logMessage("received: " + HexUtils.bytesToHex(data));
        // A null result means nothing could be parsed, and the notification is then dropped
        // without any reply to the device.
        Ret ret = packetParser.parse(data);
        if (null != ret) {
            // A failed parse is still passed on to dealWithResponse, because each case there
            // checks success itself and may have to answer the device with a failure flag.
            if (!ret.reps.success()) {
                L.e(TAG, "onNotificationReceived: parse error " + ret);
            }
            logMessage("[parsed] " + ret);
            L.i(TAG, "[parsed] " + ret);
            dealWithResponse(ret);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage: msg " + msg.what);
        // Only 302 and 303 are handled here; every other message goes to the base class, whose
        // return value is passed back.
        switch (msg.what) {
            // Copies the task's start time before the header step so later timing uses the
            // upgrade's own start, then sends the file header with command code 13.
            case 302:
                startTime = otaTask.getStartTime();
                sendProductInfo();
                break;
            // A file load failure becomes the general upgrade failure message 304 with a specific
            // error code, so the failure path runs in one place.
            case 303:
                otaErrorCode = "BLE_OTA_FILE_LOAD_FAIL";
                handler.sendEmptyMessage(304);
                break;
            default:
                return super.handleMessage(msg);
        }
        // Returns false even for the two messages handled here.
        return false;
    }

    @Override
    public void removeDevice(IResultCallback iControlCallback) {
        L.i(TAG, "resetFactory() called with: iControlCallback = [" + iControlCallback + "]");
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
                iControlCallback.onSuccess();
                // On success the caller hears first, and the connection is released 2000 ms later
                // rather than at once; on error it is released immediately.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, 2000);
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                iControlCallback.onError("error", e.getMessage());
                release();
            }
        };
        // Command code 6 with an empty payload, encrypted with the login key (type 5). Its reply,
        // code 6 in dealWithResponse, posts message 112 and reports the reset status through
        // updateState.
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[0])
                .setLength(0)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());

    }

    @Override
    public void queryDeviceStatus() {
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        // Command code 3 with no payload; both callbacks are empty, and the device's reply, case 3
        // in dealWithResponse, is only logged.
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(3)
                .setData(new byte[0])
                .setLength(0)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build()
        );
    }

    @Override
    public void sendData(byte[] data, final IResultCallback callback) {
        // A null or zero-length payload is rejected before any request is built; a null callback
        // is tolerated on every path.
        if (data == null || data.length == 0) {
            if (callback != null)
                callback.onError("error", "data is empty");
            return;
        }
        CommandCallback commandCallback =new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                if (callback != null) {
                    callback.onError("error", e.getMessage());
                }
            }
        };
        // Raw bytes go out as command code 35 with the login key. Data the device sends back under
        // the same code is delivered through notifyDataReceived in dealWithResponse.
        sendRequest(new CommandBuilder.Builder().setSn(0)
                .setCode(35)
                .setData(data)
                .setLength(data.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());

    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        // This protocol version has no data channel, so any listener is failed at once with code
        // -1; the listener must not be null.
        listener.onFail(-1, "not support");
    }

    @Override
    public void logStatus() {

    }

    @Override
    public void startUpgrade(String devId, int type, String mv, OnBleUpgradeListener upgradeListener) {
        // Only package types 0 and 1 are accepted. Type 0 is reported as the plain upgrade and
        // type 1 as the MCU upgrade in sendOtaStart.
        if(type != 0 && type != 1){
            upgradeListener.onFail("error", "type not support");
            return;
        }
        // While an upgrade is running the existing task is kept, so a second call does not replace
        // its type, version or device id.
        if(!isOtaActive()){
            otaTask = new OtaTask(handler, type, mv, devId);
        }
        // For type 1 the target MCU version is written into pairInfo before the base class starts
        // the upgrade.
        if (type == 1) {
            pairInfo.mv = mv;
        }
        super.startUpgrade(type, mv, upgradeListener);
    }

    @Override
    public void requestDeviceInfo() {
        prepareDeviceInfo();
    }

    // With no config the auth key is fetched from the server before the device info request
    private void prepareDeviceInfo() {
        // The auth key step only runs in config mode. Otherwise the device info request goes out
        // straight away with key type 4, derived from the login key, and no secondary key.
        if (pairInfo.isNoConfig()) {
            otaBusiness.getAuthKey(pairInfo.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // On failure the server key is cleared, so getSecretKey1 and any key built on
                    // it turn empty, and message 110 reports the failure.
                    pairInfo.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                    logMessage("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.i(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    logMessage("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    // A reply that arrives after config mode has ended is ignored: no packet is
                    // sent and no message is posted.
                    if (!isInConfig()) {
                        return;
                    }
                    // A non-empty error code from the server stops the pairing. The error details
                    // are kept in configError for the handler of message 114.
                    if (!TextUtils.isEmpty(authKeyBean.getErrorCode())) {
                        configError = new ConfigErrorBean();
                        configError.devId = authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        pairInfo.serverAuthKey = authKeyBean.encryptedAuthKey;
                        // The server key must be stored before getSecretKey1 is called, because
                        // that method reads pairInfo.serverAuthKey. The server's random value is
                        // hex-decoded and sent as the secondary key of the device info request
                        // (type 1).
                        sendPacket(getSecretKey1(), HexUtils.hexToBytes(authKeyBean.random), 1);
                    }
                }
            });
        } else {
            sendPacket(getSecretKey4(), null, 4);
        }
    }


    @Override
    public void sendPair() {
        // The pair payload is the uuid bytes, then the login key bytes, then the device id bytes,
        // then zero padding. It needs uuid, loginKey and devId in pairInfo, and srand from the
        // device info reply for the encryption key.
        byte[] uuid = HexUtils.toBytes(pairInfo.uuid);
        byte[] loginKey = HexUtils.toBytes(pairInfo.loginKey);
        byte[] devIdBytes = HexUtils.toBytes(pairInfo.devId);
        // The device id plus padding always fills 22 bytes: a 20-byte id gets 2 zero bytes. An id
        // longer than 22 bytes makes the array size negative and throws
        // NegativeArraySizeException.
        byte[] bytes = new byte[22 - devIdBytes.length];
        Arrays.fill(bytes, (byte) 0);
        List<byte[]> dataList = new ArrayList<>();
        dataList.add(uuid);
        dataList.add(loginKey);
        dataList.add(devIdBytes);
        dataList.add(bytes);
        byte[] toBeSignedCmdContent = ByteCipher.concat(dataList);
        CommandCallback commandCallback =new CommandCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        // In config mode the pair command is encrypted with the auth-derived key (type 2);
        // otherwise it uses the login key (type 5). Both cases send the same payload under code 1.
        if (pairInfo.isNoConfig()) {

            sendRequest(new CommandBuilder.Builder().setSn(0)
                    .setCode(1)
                    .setData(toBeSignedCmdContent)
                    .setLength(toBeSignedCmdContent.length)
                    .setKey(getAuthSecretKey())
                    .setKeyType(2)
                    .setCallback(commandCallback)
                    .build());
        } else {
            // The pair request's callbacks are empty. The result arrives as reply code 1, which
            // sets isPaired and posts 108 on a bind, or posts 107 when the device refuses.
            sendRequest(new CommandBuilder.Builder().setSn(0)
                    .setCode(1)
                    .setData(toBeSignedCmdContent)
                    .setLength(toBeSignedCmdContent.length)
                    .setKey(getLoginSecretKey())
                    .setKeyType(5)
                    .setCallback(commandCallback)
                    .build());
        }

    }

    @Override
    public void unbind(final IResultCallback callback) {

        // Same callback pattern as removeDevice: the caller is told first, then the session is
        // released 2000 ms later on success, or at once on error.
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
                callback.onSuccess();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, 2000);
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                callback.onError("error", e.getMessage());
                release();
            }
        };
        // Unbind is command code 5 with an empty payload. Its reply is handled like the reset
        // reply: message 112, then updateState with the status.
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[0])
                .setLength(0)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
    }

    @Override
    public void sendDps(String devId, String dps, final IResultCallback iControlCallback) {
        L.i(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]");
        logMessage("[publish] dps = " + dps);
        // Data points are refused during a firmware upgrade, so data point writes never go out
        // mixed with upgrade packets.
        if (isOtaActive()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            logMessage("[send][error]now is upgrade ota");
            return;
        }
        // The data point JSON is packed into parallel id, type and value lists. Any missing list,
        // or an empty id list, is treated as invalid input.
        DpPacker.DpPayload dpsData = DpPacker.pack(2, devId, dps);
        List<Integer> dpIdList = dpsData.dpIds;
        if (dpIdList == null || dpIdList.size() == 0 || dpsData.dpTypes == null || dpsData.dpValues == null) {
            L.e(TAG, "sendDps dpIdList is empty");
            logMessage("[publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");
            return;
        }
        // The three lists are flattened into one payload, sent as command code 2 with the login
        // key.
        byte[] payload = CryptoUtil.buildDpsPayload(dpsData.dpIds, dpsData.dpTypes, dpsData.dpValues);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
                logMessage("[publish] onCommandSuccess ");
                iControlCallback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                logMessage("[publish] error " + e.getMessage());
                iControlCallback.onError("error", e.getMessage());

            }
        };
        sendRequest(new CommandBuilder.Builder().setSn(0)
                .setCode(2)
                .setData(payload)
                .setLength(payload.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
        // The active time is stamped once the request has been handed to sendRequest, before any
        // reply comes back.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public byte[] getSecretKey(int secretType) {
        // Maps a key type number to its key: 1 is the server key, 2 the auth-derived key, 3 always
        // empty, 4 the hash of the login key, and 5 the login key mixed with srand.
        switch (secretType){
            case  1:
                return getSecretKey1();
            case  2:
                return getAuthSecretKey();
            case  3:
                return getSecretKey3();
            case  4:
                return getSecretKey4();
            case  5:
                return getLoginSecretKey();
        }
        // Any key type outside 1 to 5 gives null, not an empty array.
        return null;
    }

    public byte[] getSecretKey1() {
        L.i(TAG, "getSecretKey1() called");
        logMessage("[secretKey]getSecretKey1");
        // Returns the hex-decoded server auth key, or an empty array when none is stored, for
        // example after the auth key request has failed.
        return !TextUtils.isEmpty(pairInfo.serverAuthKey) ? HexUtils.hexToBytes(pairInfo.serverAuthKey) : new byte[]{};
    }

    public byte[] getAuthSecretKey() {
        L.i(TAG, "getSecretKey2() called");
        logMessage("[secretKey]getSecretKey2");
        // Empty until the device info reply has set both srand and authKey.
        if (pairInfo.srand != null && pairInfo.authKey != null) {
            // The first half of the input is the server key when the device reports newAuthKey, or
            // else a digest of the device's own authKey string. That half is joined with srand and
            // hashed once more, so the key changes each time the device sends a new srand.
            return CryptoUtil
                    .digest(ByteCipher.concat(pairInfo.newAuthKey ?
                            getSecretKey1() : CryptoUtil.digest(pairInfo.authKey.getBytes()), pairInfo.srand));
        } else {
            return new byte[]{};
        }
    }

    public byte[] getSecretKey3() {
        logMessage("[secretKey]getSecretKey3");
        // Key type 3 always gives an empty key.
        return new byte[]{};
    }

    public byte[] getSecretKey4() {
        L.i(TAG, "getSecretKey4() called");
        logMessage("[secretKey]getSecretKey4");
        // Empty without a login key. This key does not use srand, which is why the device info
        // request can use it before srand is known.
        if (TextUtils.isEmpty(pairInfo.loginKey)) {
            return new byte[]{};
        }
        return CryptoUtil.digest(HexUtils.toBytes(pairInfo.loginKey));
    }

    public byte[] getLoginSecretKey() {
        L.i(TAG, "getSecretKey5() called");
        logMessage("[secretKey]getSecretKey5");
        // Needs both the login key and srand, so every command that uses key type 5 depends on a
        // device info reply having arrived in this session.
        if (TextUtils.isEmpty(pairInfo.loginKey) || pairInfo.srand == null) {
            return new byte[]{};
        }
        // The login key bytes are joined with srand and then hashed.
        return CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(pairInfo.loginKey), pairInfo.srand));
    }

    private void dealWithResponse(Ret ret) {
        // Reply codes 0 to 6 answer commands this class sent, and 12 to 16 are the upgrade steps.
        // Codes from 32769 upward are reports the device starts itself; several of these are
        // acknowledged with the same code and sn. Unknown codes are ignored.
        switch (ret.code) {
            // Copies the device's versions, srand, authKey, old device id, MCU version and
            // newAuthKey flag into pairInfo. Every later key derivation reads these values.
            case 0:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_INFO parse error " + ret);
                } else if (ret.reps instanceof DeviceInfoRep) {
                    DeviceInfoRep deviceInfoRep = ((DeviceInfoRep) ret.reps);
                    pairInfo.dv = deviceInfoRep.deviceVersion;
                    pairInfo.pv = deviceInfoRep.protocolVersion;
                    pairInfo.srand = deviceInfoRep.srand;
                    pairInfo.authKey = deviceInfoRep.authKey;
                    pairInfo.oldDevId = deviceInfoRep.devId;
                    pairInfo.mv = deviceInfoRep.mcuVersion;
                    pairInfo.newAuthKey = deviceInfoRep.newAuthKey;
                    // In config mode a device that is already bound stops pairing with 101, unless
                    // the session is shared; otherwise 102 lets pairing go on. Outside config mode
                    // only 117 is posted.
                    if (pairInfo.isNoConfig()) {
                        if (deviceInfoRep.isBind && !pairInfo.isShare) {
                            L.e(TAG, "dealWithResponse: FUN_SENDER_DEVICE_INFO device is already bind , stop config");
                            handler.sendEmptyMessage(101);
                        } else {
                            handler.sendEmptyMessage(102);
                        }
                    } else {
                        handler.sendEmptyMessage(117);
                    }
                }
                break;
            case 1:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR parse error " + ret);
                } else if (ret.reps instanceof PairRep) {
                    PairRep pairRep = (PairRep) ret.reps;
                    // Only a positive bind status marks the session as paired. A parse failure
                    // posts neither 107 nor 108.
                    if (pairRep.bindStatus) {
                        L.d(TAG, "dealWithResponse:FUN_SENDER_PAIR  bind success");
                        pairInfo.isPaired = true;
                        handler.sendEmptyMessage(108);
                    } else {
                        L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR bind fail");
                        handler.sendEmptyMessage(107);
                    }
                }
                break;
            // Data point write replies are only logged; the caller's callback in sendDps is driven
            // by the request callback, not by this reply.
            case 2:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DPS parse error " + ret);
                } else if (ret.reps instanceof DpsSendRep) {
                    DpsSendRep sendDpsRet = (DpsSendRep) ret.reps;
                    L.i(TAG, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + sendDpsRet.status);
                }
                break;
            case 3:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS parse error " + ret);
                } else if (ret.reps instanceof DeviceStatusSendRep) {
                    DeviceStatusSendRep rep = (DeviceStatusSendRep) ret.reps;
                    L.d(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + rep.status);
                }
                break;
            case 5:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_UNBIND parse error " + ret);
                } else if (ret.reps instanceof UnbindRep) {
                    UnbindRep unbindRep = (UnbindRep) ret.reps;
                    boolean unbindRet = unbindRep.status;
                    L.e(TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRet);
                    // Message 112 is posted whatever status the device returns; only the
                    // updateState arguments differ.
                    handler.sendEmptyMessage(112);
                    if (unbindRet) {
                        updateState(true, "");
                    } else {
                        updateState(false, "unbindRet = " + unbindRet);
                    }
                }
                break;
            case 6:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET parse error " + ret);
                } else if (ret.reps instanceof ResetRep) {
                    ResetRep resetRep = (ResetRep) ret.reps;
                    boolean resetRet = resetRep.status;
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet);
                    handler.sendEmptyMessage(112);
                    if (resetRet) {
                        updateState(true, "");
                    } else {
                        updateState(false, "resetRet = " + resetRet);

                    }
                }
                break;
            // Plain data point report: the acknowledgement goes out before the values are passed
            // to stateNotifier, and a bad packet is answered with a failure flag instead of being
            // dropped.
            case 32769:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_DP parse error " + ret);
                    sendFlagCommand(32769, ret.sn, false);
                } else if (ret.reps instanceof DpsReportRep) {
                    sendFlagCommand(32769, ret.sn, true);
                    stateNotifier.send(0, ((DpsReportRep) ret.reps).bleDpResponseBean);
                }
                break;
            // A status data point report is acknowledged with a 4-byte reply that echoes the
            // device's two sequence bytes and the flag, not with the 1-byte flag reply.
            case 32772:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_STATUS_DP parse error " + ret);
                    sendFlagCommand(32772, ret.sn, false);
                } else if (ret.reps instanceof StatusDpsReportRep) {
                    StatusDpsReportRep statusDpsReportRep = (StatusDpsReportRep) ret.reps;
                    sendStatusDps(32772, ret.sn, true, statusDpsReportRep.rsnh, statusDpsReportRep.rshl, statusDpsReportRep.flag);
                    stateNotifier.onStatusDpsReceived(statusDpsReportRep.flag, 0, statusDpsReportRep.bleDpResponseBean);
                }
                break;
            // Same as the status report, but the report carries its own time (dpTime), which is
            // passed on in place of 0.
            case 32773:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_STATUS_TIME_DP parse error " + ret);
                    sendFlagCommand(32773, ret.sn, false);
                } else if (ret.reps instanceof StatusTimeDpsReportRep) {
                    StatusTimeDpsReportRep statusTimeDpsReportRep = (StatusTimeDpsReportRep) ret.reps;
                    sendStatusDps(32773, ret.sn, true, statusTimeDpsReportRep.rsnh, statusTimeDpsReportRep.rshl, statusTimeDpsReportRep.flag);
                    stateNotifier.onStatusDpsReceived(statusTimeDpsReportRep.flag, statusTimeDpsReportRep.dpTime, statusTimeDpsReportRep.bleDpResponseBean);
                }
                break;
            // A timed report: acknowledged with the 1-byte flag reply, then passed on with its
            // dpTime.
            case 32771:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP parse error " + ret);
                    sendFlagCommand(32771, ret.sn, false);
                } else if (ret.reps instanceof TimeDpsReportRep) {
                    sendFlagCommand(32771, ret.sn, true);
                    stateNotifier.send(((TimeDpsReportRep) ret.reps).dpTime, ((TimeDpsReportRep) ret.reps).bleDpResponseBean);
                }
                break;
            // A time request is answered only after the server time arrives. Parse failures send
            // no reply, unlike the data point reports.
            case 32785:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME1_REQ parse error " + ret);
                } else if (ret.reps instanceof Time1ReqRep) {
                    requestTime(ret.sn, ret.code);
                }
                break;
            case 32786:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME2_REQ parse error " + ret);
                } else if (ret.reps instanceof Time2ReqRep) {
                    requestTime(ret.sn, ret.code);
                }
                break;
            // First upgrade step. The device must allow the upgrade and report otaVersion 3; only
            // then is the block size set from maxLimit and the file loaded. Any other answer ends
            // the upgrade through 304.
            case 12:
                logToFile("[receive] ret = " + ret);
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_START parse error " + ret);
                    otaErrorCode = "BLE_OTA_DEVICE_STATE_FAIL";
                    handler.sendEmptyMessage(304);
                } else if (ret.reps instanceof OTAStartRep) {
                    OTAStartRep rep = (OTAStartRep) ret.reps;
                    if (rep.allowUpdate && rep.otaVersion == 3) {
                        otaTask.setBlockSize(rep.maxLimit);
                        otaTask.loadFile();
                    } else {
                        otaErrorCode = "BLE_OTA_DEVICE_STATE_FAIL";
                        handler.sendEmptyMessage(304);
                    }
                }
                break;
            // State 0 means the device accepted the file header, and the upgrade then resumes from
            // the offset the task works out from this reply.
            case 13:
                logToFile("[receive] ret = " + ret);
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_FILE parse error " + ret);
                    otaErrorCode = "BLE_OTA_DEVICE_FILE_CHECK_FAIL";
                    handler.sendEmptyMessage(304);
                } else if (ret.reps instanceof OTAFileRep) {
                    OTAFileRep rep = (OTAFileRep) ret.reps;
                    if (rep.state == 0) {
                        sendOtaOffset(otaTask.getResumeOffset(rep));
                    } else {
                        otaErrorCode = "BLE_OTA_DEVICE_FILE_CHECK_FAIL";
                        handler.sendEmptyMessage(304);
                    }
                }
                break;
            // The offset the device confirms becomes the task's starting index before the first
            // data packet is sent.
            case 14:
                logToFile("[receive] ret = " + ret);
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_OFFSET parse error " + ret);
                    otaErrorCode = "BLE_OTA_OFFSET_INDEX_FAIL";
                    handler.sendEmptyMessage(304);
                } else if (ret.reps instanceof OTAOffsetRep) {
                    otaTask.setOffsetIndex(((OTAOffsetRep) ret.reps).offset);
                    sendOtaData();
                }
                break;
            // Each accepted data packet (state 0) triggers the next call to sendOtaData, so the
            // transfer moves one packet per reply. Any non-zero state aborts the upgrade.
            case 15:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_UPGRADE parse error " + ret);
                    logToFile("[receive][error] ret = " + ret);
                    otaErrorCode = "BLE_OTA_ACK_FAIL";
                    handler.sendEmptyMessage(304);
                } else if (ret.reps instanceof OTASendRep) {
                    if (((OTASendRep) ret.reps).state == 0) {
                        sendOtaData();
                    } else {
                        logToFile("[receive][error] ret = " + ret);
                        otaErrorCode = "BLE_OTA_ACK_FAIL";
                        handler.sendEmptyMessage(304);
                    }
                }
                break;
            // Data the device sends under code 35 is delivered through notifyDataReceived only
            // when parsing succeeds.
            case 35:
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_DATA_TRANSFER parse error " + ret);
                } else if (ret.reps instanceof DataTransferRep) {
                    byte[] value = ((DataTransferRep) ret.reps).value;
                    notifyDataReceived(value);
                }
                break;
            // Final upgrade step: state 0 posts 305; anything else posts 304 with a result error
            // code.
            case 16:
                logToFile("[receive] ret = " + ret);
                if (!ret.reps.success()) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_OTA_UPGRADE parse error " + ret);
                    otaErrorCode = "BLE_OTA_RESULT_FAIL";
                    handler.sendEmptyMessage(304);
                } else if (ret.reps instanceof OTAResultRep) {
                    if (((OTAResultRep) ret.reps).state == 0) {
                        handler.sendEmptyMessage(305);
                    } else {
                        otaErrorCode = "BLE_OTA_RESULT_FAIL";
                        handler.sendEmptyMessage(304);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getOtaPercent() {
        // Reports 0 before any upgrade has created a task.
        return otaTask != null ? otaTask.getPercent() : 0;
    }

    @Override
    public void sendOtaStart() {
        // The package type (0 or 1) picks the analytics event name and is the whole 1-byte payload
        // of the start command.
        int type = otaTask.getPackageType();
        OtaAnalytics.getInstance().report(pairInfo.devId, type == 0 ? "ble_ota_v2" : "ble_ota_mcu_v2");
        byte[] data = new byte[]{(byte) type};
        CommandCallback commandCallback =new CommandCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        XRequest request = new CommandBuilder.Builder().setSn(0)
                .setCode(12)
                .setData(data)
                .setLength(data.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build();
        // The four upgrade requests in this class (start, header, offset and data or result) are
        // the only ones marked with the BLOCK level.
        request.setLevel(XRequest.Level.BLOCK);
        sendRequest(request);
        logToFile("request OTA");
        lastActiveTime = System.currentTimeMillis();
    }

    //=============================OTA==================================
    private void sendOtaData() {
        // Message 306 is posted before the active check, so it goes out even when the upgrade has
        // already stopped.
        handler.sendEmptyMessage(306);
        logToFile("[send] sendOTAData3 percent = " + otaTask.getPercent() + "%, index = " + otaTask.getPackageIndex());
        // If the upgrade has ended, for example after a 304, nothing more is sent, which breaks
        // the reply-driven packet loop.
        if (!isOtaActive()) {
            logToFile("[ota error] isOta Status = false");
            return;
        }
        // Returns null once every package has been handed out, and that switches the request over
        // to the result query.
        byte[] data = otaTask.getNextPackage();
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }
        };
        XRequest request;
        if(data!=null){
            request = new CommandBuilder.Builder().setSn(0)
                    .setCode(15)
                    .setData(data)
                    .setLength(data.length)
                    .setKey(getLoginSecretKey())
                    .setKeyType(5)
                    .setCallback(commandCallback)
                    .build();
            // Data packets are flagged as expecting no response, while the code 16 result request
            // keeps the default.
            request.setNoResponse(true);
        }else{
            // no data left: request the upgrade result
            byte dataByte = (byte) otaTask.getPackageType();
            byte[] data2 = new byte[]{dataByte};
            request = new CommandBuilder.Builder().setSn(0)
                    .setCode(16)
                    .setData(data2)
                    .setLength(data2.length)
                    .setKey(getLoginSecretKey())
                    .setKeyType(5)
                    .setCallback(commandCallback)
                    .build();
        }

        request.setLevel(XRequest.Level.BLOCK);
        sendRequest(request);
        lastActiveTime = System.currentTimeMillis();
    }

    private void sendTimeUpdate(long time , int channelNum) {
        // The time in milliseconds is padded with leading zeros to 13 decimal digits: 5 becomes
        // "0000000000005". Values with 13 digits or more are left as they are.
        String timeStr = String.valueOf(time);
        StringBuilder log = new StringBuilder(timeStr);
        for (int i = timeStr.length(); i < 13; i++) {
            log.insert(0, "0");
        }
        byte[] timeByte = HexUtils.toBytes(log.toString());
        // The hex value from KeyProvider is decoded and appended after the time bytes. The same
        // bytes are appended in sendTimeDetail.
        byte[] zoneByte = HexUtils.hexToBytes(KeyProvider.getKey());
        logMessage("update Time = " + log.toString() + ",zone=  " + KeyProvider.getKey());
        byte[] sum = ByteCipher.concat(timeByte, zoneByte);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        };
        // The reply uses code 32785 and the sn taken from the device's request, so the device can
        // match it.
        sendRequest(new CommandBuilder.Builder()
                .setSn(channelNum)
                .setCode(32785)
                .setData(sum)
                .setLength(sum.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
    }

    private void sendOtaOffset(int index) {
        // The payload is the 1-byte package type followed by the encoded resume index.
        byte[] sum = ByteCipher.concat(new byte[]{(byte) otaTask.getPackageType()}, IntegerBytesEncoder.encodeInt(index));
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }


        };
        XRequest request = new CommandBuilder.Builder().setSn(0)
                .setCode(14)
                .setData(sum)
                .setLength(sum.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build();
        request.setLevel(XRequest.Level.BLOCK);
        sendRequest(request);
        lastActiveTime = System.currentTimeMillis();
    }


    private void sendProductInfo() {

        // The header is built by the task from the product id. The device's answer comes back as
        // reply code 13.
        byte[] sum = otaTask.buildHeaderPackage(pairInfo.productId);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }
        };

        XRequest request = new CommandBuilder.Builder().setSn(0)
                .setCode(13)
                .setData(sum)
                .setLength(sum.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build();
        request.setLevel(XRequest.Level.BLOCK);
        sendRequest(request);
        lastActiveTime = System.currentTimeMillis();
    }


    private void sendPacket(byte[] secretKey1, byte[] secretKey2, int secretType) {

        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        // Device info request (code 0) with no payload. The caller picks the primary key, the
        // optional secondary key and the key type, as prepareDeviceInfo does for types 1 and 4.
        sendRequest(new CommandBuilder.Builder().setSn(0)
                .setCode(0)
                .setData(new byte[0])
                .setLength(0)
                .setKey(secretKey1)
                .setSecondaryKey(secretKey2)
                .setKeyType(secretType)
                .setCallback(commandCallback)
                .build());
    }

    private void requestTime(final int channel, final int type) {
        otaBusiness.requestServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + aLong + "], s = [" + s + "]");
                logMessage("update Time = " + aLong);
                // The server gives seconds, which are turned into milliseconds. The device's
                // request code decides the reply format: 32785 gets the 13-digit timestamp, 32786
                // the broken-down date.
                if (type == 32785) {
                    sendTimeUpdate(aLong * 1000, channel);
                } else if (type == 32786) {
                    sendTimeDetail(aLong * 1000, channel);
                }

            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                // On failure nothing is sent, so the device's time request stays unanswered.
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                logMessage("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }
        });
    }

    private void sendFlagCommand(int command, int sn, boolean flag) {
        // The flag byte is 0 for success and 1 for failure. The code and sn echo the report being
        // acknowledged.
        byte[] data = new byte[]{(byte) (flag ? 0 : 1)};
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {

            }
        };
        sendRequest(new CommandBuilder.Builder().setSn(sn)
                .setCode(command)
                .setData(data)
                .setLength(1)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
    }


    private void sendStatusDps(int command, int sn, boolean flag, byte rsnh, byte rshl, int statusDpId) {
        // Four bytes: the two sequence bytes from the report, the low byte of statusDpId, and the
        // result flag. An id of 300 is sent as 44.
        byte[] data = new byte[4];
        data[0] = rsnh;
        data[1] = rshl;
        data[2] = (byte) statusDpId;
        data[3] = (byte) (flag ? 0 : 1);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess() called");
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }


        };
        sendRequest(new CommandBuilder.Builder().setSn(sn)
                .setCode(command)
                .setData(data)
                .setLength(4)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
    }

    private void sendTimeDetail(long time , int channelNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        TimeZone timeZone = TimeZone.getDefault();
        // The offset is in milliseconds for this instant; a UTC+8 zone gives 28,800,000.
        int offset = timeZone.getOffset(time);
        // Subtracting the zone offset before reading fields in the default zone makes the fields
        // show UTC wall-clock time. The zone itself travels separately in the appended bytes.
        calendar.add(Calendar.MILLISECOND, -offset);

        // The year is sent as its distance from 2000 so it fits in a single byte.
        int year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar months start at 0, so 1 is added to send 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this sends 0 for Sunday through 6 for
        // Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        logMessage("update2 Time  year = " + year + ",month = " + month + ",day = " + day + ",hour = " + hour + ",min = " + minute + ",sec = " + second + ",week= " + week + ", zone = " + KeyProvider.getKey());

        // Seven bytes in the order year, month, day, hour, minute, second, weekday; each value
        // fits a byte after the adjustments above.
        byte[] timeInfo = new byte[]{(byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) week};
        byte[] zoneByte = HexUtils.hexToBytes(KeyProvider.getKey());
        byte[] sum = ByteCipher.concat(timeInfo, zoneByte);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // Answered under code 32786 with the device's own sn, mirroring sendTimeUpdate.
        sendRequest(new CommandBuilder.Builder().setSn(channelNum)
                .setCode(32786)
                .setData(sum)
                .setLength(sum.length)
                .setKey(getLoginSecretKey())
                .setKeyType(5)
                .setCallback(commandCallback)
                .build());
    }
}
