/*
 * Drives one BLE device over a keyed command protocol. Each outgoing operation builds a
 * CommandBuilder request with a function code, sequence number, payload and one of several derived
 * keys, then passes it to sendRequest. Incoming notifications reach onDataReceived and are parsed
 * by packetParser into a Ret. handleResponse and dealWithResponse then dispatch on the Ret code to
 * acks, report callbacks, time-sync forwarding or the next firmware-update step. Key derivation
 * reads the shared authInfo, so a key is empty until its authInfo fields are filled. The firmware
 * update is a chain in which each device reply triggers the next send, using otaHelper state that
 * startOta creates.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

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
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.StatusDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.StatusTimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Protocol delegate for one device address: controller operations become coded commands, and
 * device replies come back through the data listener registered in createProtocolHandler.
 */
public class P2SecurityDelegate extends AbsProtocolDelegate implements BleControllerApi {

    /**
     * Log tag used by every log call here.
     */
    public static final String TAG = "tyble_P2SecurityDelegate";

    /**
     * Holds the firmware image, block size, offset and package position for the OTA exchange; it
     * is null until startOta creates it, and the OTA reply cases in dealWithResponse dereference
     * it, so they rely on startOta having run first.
     */
    public OtaV2DataModel otaHelper;

    /**
     * Turns raw notification bytes into Ret objects for handleResponse.
     */
    public PacketParser packetParser;

    public P2SecurityDelegate(String macAddress) {
        super(macAddress);
        // The parser is handed this delegate, so it is created only after the superclass
        // constructor has set up the address.
        packetParser = new PacketParser(this);
    }

    // ------------------ key ------------------

    private byte[] getSecretKey2(){
        // Key type 2 needs both srand and authKey to be non-null, otherwise an empty array is
        // returned. The base is the decoded token from getSecretKey1 when newAuthKey is set, or
        // the digest of authKey's bytes otherwise. The result is the digest of that base followed
        // by srand, so each new srand yields a new key. authKey must be non-null even in the
        // newAuthKey branch, where its value is not otherwise read.
        L.i(TAG, "getSecretKey2() called");
        if (authInfo.srand != null && authInfo.authKey != null) {
            byte[] buf = authInfo.newAuthKey ? getSecretKey1() : CryptoUtil.digest(authInfo.authKey.getBytes());
            return CryptoUtil.digest(ByteCipher.concat(buf, authInfo.srand));
        }
        return new byte[0];
    }

    private byte[] getSecretKey1(){
        // Key type 1: the hex token decoded to raw bytes, or an empty array when token is null or
        // empty.
        L.i(TAG, "getSecretKey1() called");
        if(!TextUtils.isEmpty(authInfo.token)){
            return HexUtils.hexToBytes(authInfo.token);
        }
        return new byte[0];
    }

    private byte[] getSecretKey3() {
        // Decoded randomKey, or empty when unset; getSecretKey has no case for it, and it is only
        // passed as the secondary key in fetchDeviceInfo's non-bind-key path.
        if(!TextUtils.isEmpty(authInfo.randomKey)){
            return HexUtils.hexToBytes(authInfo.randomKey);
        }
        return new byte[0];
    }

    private byte[] getSecretKey4(){
        // Key type 4: digest of authInfo.key after HexUtils.toBytes, or empty when key is null or
        // empty; unlike type 5 it does not depend on srand.
        L.i(TAG, "getSecretKey4() called");
        if (TextUtils.isEmpty(authInfo.key)) {
            return new byte[0];
        }
        return CryptoUtil.digest(HexUtils.toBytes(authInfo.key));
    }

    private byte[] getSecretKey5() {
        // Key type 5, used by every command here except fetchDeviceInfo and the non-bind-key
        // pairing path: digest of the converted key followed by srand, or empty unless key is
        // non-empty and srand is non-null.
        L.i(TAG, "getSecretKey5() called");
        if (!TextUtils.isEmpty(authInfo.key) && authInfo.srand != null) {
            return CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(authInfo.key), authInfo.srand));
        }
        return new byte[0];
    }


    /**
     * Maps a key-type number to its derivation. Types 1, 2, 4 and 5 are handled, and any other
     * value, including 3, returns null. A caller therefore gets null for an unknown type and an
     * empty array for a known type whose inputs are missing.
     */
    @Override
    public byte[] getSecretKey(int keyType) {
        if (keyType == 1) {
            return getSecretKey1();
        } else if (keyType == 2) {
            return getSecretKey2();
        } else if (keyType == 4) {
            return getSecretKey4();
        } else if (keyType == 5) {
            return getSecretKey5();
        }
        return null;
    }



    /**
     * Dispatches a parsed reply on ret.code. Each case checks the reps subtype first, so a reps
     * that handleResponse replaced with a plain Reps fails every check; only the two plain report
     * codes still answer, with a failure ack. Codes 5, 6, 2 and 3 confirm commands sent here and
     * are only logged, and unknown codes are ignored.
     */
    private void dealWithResponse(Ret ret) {
        L.i(TAG, "dealWithResponse: ret" + ret);
        final int func = ret.code;
        switch (func) {
            case 0: // device info
                if (ret.reps instanceof DeviceInfoRep) {
                    onDeviceInfoReceived((DeviceInfoRep) ret.reps);
                }
                break;
            case 1: // pair
                // Only bindStatus is copied from the pairing reply into the PairResult handed to
                // onPairSuccess.
                if (ret.reps instanceof PairRep) {
                    PairResult result = new PairResult();
                    result.bindStatus = ((PairRep) ret.reps).bindStatus;
                    onPairSuccess(result);
                }
                break;
            case 5: // unbind
                if (ret.reps instanceof UnbindRep) {
                    UnbindRep unbindRep = (UnbindRep) ret.reps;
                    L.i(TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + unbindRep.status);
                }
                break;

            case 6: // device reset
                if (ret.reps instanceof ResetRep) {
                    ResetRep resetRet = (ResetRep) ret.reps;
                    L.i(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + resetRet.status);
                }
                break;
            case 2: // dps sent
                if (ret.reps instanceof DpsSendRep) {
                    DpsSendRep sendDpsRet = (DpsSendRep) ret.reps;
                    L.i(TAG, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + sendDpsRet.status);
                }
                break;
            case 3: // device status query
                if (ret.reps instanceof DeviceStatusSendRep) {
                    DeviceStatusSendRep statusQueryRet = (DeviceStatusSendRep) ret.reps;
                    L.d(TAG, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + statusQueryRet.status);
                }
                break;
            case 32769: // dp report
                if (ret.reps instanceof DpsReportRep) {
                    // The ack goes out before the report is delivered, echoing the device's code
                    // and sn; the time argument to onDpReport is 0 because this report carries
                    // none.
                    sendDpsReportAck(32769, ret.sn, true);
                    DpsReportRep reportRet = (DpsReportRep) ret.reps;
                    onDpReport(reportRet.flag, 0, reportRet.bleDpResponseBean);
                } else {
                    // A failed or mismatched report is still acknowledged, with status byte 1, so
                    // the device gets an answer either way.
                    sendDpsReportAck(32769, ret.sn, false);
                }
                break;
            case 32771: // dp report with time
                if (ret.reps instanceof TimeDpsReportRep) {
                    sendDpsReportAck(32771, ret.sn, true);
                    TimeDpsReportRep reportTimeRet = (TimeDpsReportRep) ret.reps;
                    onDpReport(reportTimeRet.flag, reportTimeRet.dpTime, reportTimeRet.bleDpResponseBean);
                } else {
                    sendDpsReportAck(32771, ret.sn, false);
                }
                break;
            case 32772: // status dp report
                if (ret.reps instanceof StatusDpsReportRep) {
                    // Status reports echo the sequence bytes rsnh and rshl and the flag in their
                    // ack; unlike 32769 and 32771, a failed parse here sends no ack at all.
                    StatusDpsReportRep rep = (StatusDpsReportRep) ret.reps;
                    sendStatusDpsReport(32772, ret.sn, true, rep.rsnh, rep.rshl, rep.flag);
                    onDpReport(rep.flag, 0, rep.bleDpResponseBean);
                }
                break;
            case 32773: // status dp report with time
                if (ret.reps instanceof StatusTimeDpsReportRep) {
                    StatusTimeDpsReportRep rep = (StatusTimeDpsReportRep) ret.reps;
                    sendStatusDpsReport(32773, ret.sn, true, rep.rsnh, rep.rshl, rep.flag);
                    onDpReport(rep.flag, rep.dpTime, rep.bleDpResponseBean);
                }
                break;
            case 32785: // time sync request 1
                // Time-sync requests are forwarded to dataConfig, tagged 0 or 1 together with the
                // request sn; these are the two types sendAuthRequest answers under the matching
                // code. A request is dropped when dataConfig is null.
                if (ret.reps instanceof Time1ReqRep && dataConfig != null) {
                    TimeSyncParam param = new TimeSyncParam(ret.sn, 0);
                    dataConfig.onTimeSyncRequest(param);
                }
                break;
            case 32786: // time sync request 2
                if (ret.reps instanceof Time2ReqRep && dataConfig != null) {
                    TimeSyncParam param = new TimeSyncParam(ret.sn, 1);
                    dataConfig.onTimeSyncRequest(param);
                }
                break;
            case 12: // OTA start
                if (ret.reps instanceof OTAStartRep) {
                    OTAStartRep rep = (OTAStartRep) ret.reps;
                    // The update proceeds only when the device allows it and reports otaVersion 3.
                    // The device's maxLimit becomes the block size for later data packages before
                    // the header is sent, and any other answer ends the update with error 304.
                    if (rep.allowUpdate && rep.otaVersion == 0x03) {//设备允许升级
                        otaHelper.setBlockSize(rep.maxLimit);
                        sendOtaFile();
                    } else {
                        onOtaError(304, "FUN_SENDER_OTA_START");
                    }
                }
                break;
            case 13: // OTA file header
                if (ret.reps instanceof OTAFileRep) {
                    OTAFileRep rep = (OTAFileRep) ret.reps;
                    if (rep.state == 0x00) {
                        // On state 0, otaHelper derives the offset to resume from out of the
                        // device's reply, and that offset is sent back with code 14.
                        int resumeOffset = otaHelper.getResumeOffset(rep);
                        sendOtaOffset(resumeOffset);
                    } else {
                        onOtaError(304, "FUN_SENDER_OTA_FILE");
                    }
                }
                break;
            case 14: // OTA offset
                if (ret.reps instanceof OTAOffsetRep) {
                    OTAOffsetRep rep = (OTAOffsetRep) ret.reps;
                    // The offset the device returns replaces otaHelper's position, even if it
                    // differs from the one sent, and data sending starts from there.
                    otaHelper.setOffsetIndex(rep.offset);
                    sendOtaData3();
                }
                break;
            case 15: // OTA data package
                if (ret.reps instanceof OTASendRep) {
                    OTASendRep rep = (OTASendRep) ret.reps;
                    // Each state 0 reply pulls the next package. Once otaHelper has no more data,
                    // sendOtaData3 sends the end command (code 16) instead.
                    if (rep.state == 0x00) {
                        sendOtaData3();
                    } else {
                        onOtaError(304, "FUN_SENDER_OTA_UPGRADE");
                    }
                }
                break;
            case 16: // OTA result
                if (ret.reps instanceof OTAResultRep) {
                    OTAResultRep rep = (OTAResultRep) ret.reps;
                    if (rep.state == 0x00) {
                        // Success is reported with the same OTA type used to start and build the
                        // exchange.
                        onOtaSuccess(OtaCommand.OTA_TYPE);
                    } else {
                        onOtaError(304, "TY_LOG_MSG_RESULT_FAIL");
                    }
                }
                break;
            case 35: // transparent data transfer
                if (ret.reps instanceof DataTransferRep) {
                    DataTransferRep rep = (DataTransferRep) ret.reps;
                    // Inbound transparent data is the counterpart of sendData's code 35 and is
                    // passed on unchanged through notifyReceive.
                    notifyReceive(rep.value);
                }
                break;
        }
    }



    /**
     * Entry point for parsed replies. When success() is false, reps is swapped for an empty base
     * Reps while ret.code and ret.sn are kept. dealWithResponse then takes the mismatch path of
     * its case instead of reading fields from a failed reply. For example, a failed 32769 report
     * still produces an ack, but with status byte 1.
     */
    public void handleResponse(Ret ret) {
        Reps reps = ret.reps;

        if (!reps.success()) {
            L.e(TAG, "onReceiveData: not success " + " = " + reps);
            ret.reps = new Reps();
        }

        dealWithResponse(ret);
    }



    private void sendDpsReportAck(int function, int sn, boolean success) {
        // One status byte, 0 for success and 1 for failure, is sent with the report's own function
        // code and sn so the device can match the ack; send errors are ignored.
        byte[] data = {success ? (byte) 0 : (byte) 1};
        sendRequest(new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(function)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build());
    }

    private void sendStatusDpsReport(int function, int sn, boolean success,
                                     byte sequence1, byte sequence2, int flag) {
        // Four-byte status ack: sequence1, sequence2, the low byte of flag, then the status (0
        // success, 1 failure). For example, a flag of 0x102 is sent as 0x02.
        byte[] data = {sequence1, sequence2, (byte) flag, success ? (byte) 0 : (byte) 1};
        sendRequest(new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(function)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build());
    }


    // 对时 1
    private void sendTime1Response(long value, int sn) {
        // Answers time-sync type 0. The decimal form of value is left-padded with zeros to 13
        // characters, so 123 becomes "0000000000123", while a value that already has 13 or more
        // digits is left as is. The converted string is followed by the decoded KeyProvider key
        // and sent with code 32785 and the request's sn.
        String strTime = String.valueOf(value);
        StringBuilder stringBuilder = new StringBuilder(strTime);
        for (int i = strTime.length(); i < 13; i++) {
            stringBuilder.insert(0, "0");
        }

        byte[] data = ByteCipher.concat(HexUtils.toBytes(stringBuilder.toString()), HexUtils.hexToBytes(KeyProvider.getKey()));
        sendRequest(new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(32785)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build());
    }

    // 对时 2
    private void sendTime2Response(long value, int sn) {
        // Answers time-sync type 1 with seven calendar bytes followed by the decoded KeyProvider
        // key, under code 32786.
        Calendar calendarInstance = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getDefault();
        calendarInstance.setTimeInMillis(value);
        // Moving the instant back by the default zone's offset at value shifts the fields read
        // below. In a zone at UTC+8, for example, the hour field reads 8 lower than local time.
        calendarInstance.add(Calendar.MILLISECOND, -timeZone.getOffset(value));

        // Month is made one-based and the year is sent as the year minus 2000. Day of week becomes
        // 0 for Sunday through 6 for Saturday, because Calendar.SUNDAY is 1.
        byte[] data = ByteCipher.concat(new byte[]{
                        (byte) (calendarInstance.get(Calendar.YEAR) - 2000),
                        (byte) ((calendarInstance.get(Calendar.MONTH) + 1) & 255),
                        (byte) (calendarInstance.get(Calendar.DAY_OF_MONTH) & 255),
                        (byte) (calendarInstance.get(Calendar.HOUR_OF_DAY) & 255),
                        (byte) (calendarInstance.get(Calendar.MINUTE) & 255),
                        (byte) (calendarInstance.get(Calendar.SECOND) & 255),
                        (byte) ((calendarInstance.get(Calendar.DAY_OF_WEEK) - 1) & 255)},
                HexUtils.hexToBytes(KeyProvider.getKey()));
        sendRequest(new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(32786)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .build());
    }


    /**
     * Requests device info with code 0, sn 0 and an empty payload. With useBindKey, key 4 is used
     * alone. Otherwise key 1, the decoded token, is used together with key 3 as a secondary key.
     * The reply is handled by case 0 of dealWithResponse, and a send failure goes to
     * onFetchDeviceInfoError with code 100010.
     */
    @Override
    public void fetchDeviceInfo(ConnectParams params, ResultCallback<ConnectResult> response) {
        super.fetchDeviceInfo(params, response);
        byte[] data = null;
        byte[] secondaryKey = null;
        int keyType = 1;
        if (params.useBindKey) {
            data = getSecretKey4();
            keyType = 4;
        } else {
            data = getSecretKey1();
            secondaryKey = getSecretKey3();
        }

        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(0)
                .setData(new byte[0])
                .setLength(0)
                .setKey(data)
                .setSecondaryKey(secondaryKey)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        onFetchDeviceInfoError(100010, e.getMessage());
                    }
                })
                .build());
    }


    @Override
    public void startPairing(final PairParam param, ResultCallback<PairResult> result) {
        // The payload is devId, pairToken and localKey bytes, plus zero padding that fills the
        // localKey part to 22 bytes. The key is type 5 with useBindKey and type 2 otherwise, and
        // type 2 also needs srand in authInfo.
        super.startPairing(param, result);
        L.d(TAG, "pairDevice() called with: param = [" + param + "], response = [" + result + "]");
        byte[] key;
        int keyType;
        if (param.useBindKey) {
            key = getSecretKey5();
            keyType = 5;
        } else {
            key = getSecretKey2();
            keyType = 2;
        }
        byte[] devId = HexUtils.toBytes(param.devId);
        byte[] uid = HexUtils.toBytes(param.pairToken);
        // localKey must be at most 22 bytes. A 16-byte key gets 6 zero bytes, while a key longer
        // than 22 bytes makes the padding size negative, so the allocation throws
        // NegativeArraySizeException.
        byte[] localKey = HexUtils.toBytes(param.localKey);
        // pad the local key part to 22 bytes
        byte[] originBuffer = new byte[22 - localKey.length];
        Arrays.fill(originBuffer, (byte) 0x00);
        List<byte[]> bufferList = new ArrayList<>();
        bufferList.add(devId);
        bufferList.add(uid);
        bufferList.add(localKey);
        bufferList.add(originBuffer);
        byte[] data = ByteCipher.concat(bufferList);
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(1)
                .setData(data)
                .setLength(data.length)
                .setKey(key)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Only send failures reach onPairError; a successful pairing is reported
                        // later from case 1 of dealWithResponse.
                        onPairError(100010, e.getMessage());
                    }
                })
                .build());
    }



    /**
     * Sends code 6 with an empty payload under key 5. The callback reports only whether the send
     * succeeded; the device's code 6 reply is just logged in dealWithResponse.
     */
    @Override
    public void forgetDevice(ResultCallback<Boolean> callback) {
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[0])
                .setLength(0)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(100010, e.getMessage());
                        }
                    }
                })
                .build());
    }


    /**
     * Answers a time-sync request surfaced by dealWithResponse. Type 0 goes to sendTime1Response
     * and type 1 to sendTime2Response, each with the request's sn. A value that is not a Long, or
     * any other type, sends nothing.
     */
    @Override
    public void sendAuthRequest(TimeSyncParam param, ResultCallback<Boolean> result) {
        if (param.getType() == 0) {
            if (param.getValue() instanceof Long) {
                sendTime1Response((Long) param.getValue(), param.getSn());
            }
        } else if (param.getType() == 1) {
            if (param.getValue() instanceof Long) {
                sendTime2Response((Long) param.getValue(), param.getSn());
            }
        }
    }


    /**
     * Sends dp values as code 2 under key 5. All three lists must be non-null and the id list
     * non-empty; otherwise the callback gets error 102 and nothing is sent. The payload is built
     * by CryptoUtil.buildDpsPayload from the ids, types and values.
     */
    @Override
    public void verifyDevice(DpPacker.DpPayload payload, ResultCallback<Boolean> callback) {

        L.d(TAG, "publishDps: ");
        List<Integer> dpIdList = payload.dpIds;
        List<ValueUtil> objectList = payload.dpValues;
        List<Integer> typeList = payload.dpTypes;
        if (dpIdList == null || objectList == null || typeList == null || dpIdList.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(102, "no dps or dps is invalid");
            }
            return;
        }

        byte[] dps = CryptoUtil.buildDpsPayload(payload.dpIds, payload.dpTypes, payload.dpValues);
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(2)
                .setData(dps)
                .setLength(dps.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        if(callback != null) {
                            callback.onError(100010, e.getMessage());
                        }
                    }
                })
                .build());
    }


    /**
     * Sends the status query, code 3 with an empty payload. result receives an empty string as
     * soon as the command is sent, and the device's code 3 reply is only logged.
     */
    @Override
    public void reconnect(ResultCallback<String> result) {
        L.d(TAG, "syncDeviceAllDps: ");
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(3)
                .setData(new byte[0])
                .setLength(0)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        if (result != null) {
                            result.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onError(100010, e.getMessage());
                        }
                    }
                })
                .build());
    }

    /**
     * Sends raw bytes as transparent data with code 35; null or empty data fails at once with
     * "data is empty" and nothing is sent. Data coming back under code 35 arrives through
     * notifyReceive, not through this callback.
     */
    @Override
    public void sendData(byte[] data, IResultCallback resultCallback) {
        if (data == null || data.length == 0) {
            if (resultCallback != null) {
                resultCallback.onError("error", "data is empty");
            }
            return;
        }
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(35)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        if (resultCallback != null) {
                            resultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        if (resultCallback != null) {
                            resultCallback.onError("error", "send error");
                        }
                    }
                })
                .build());
    }


    /*
        ************************** OTA ***********************
    */

    @Override
    public void startOta(final ActivateRequest request, ActivateCallback callback) {
        // super.startOta runs first, then a fresh otaHelper replaces any earlier one and the chain
        // begins. The steps are 12 start, 13 header, 14 offset, 15 data repeated, then 16 end.
        // dealWithResponse sends each next step on the device's reply.
        super.startOta(request, callback);
        otaHelper = new OtaV2DataModel(OtaCommand.OTA_TYPE, request.version, request.firmwareData);
        sendOtaStart();
    }




    public void sendOtaStart() {
        // First OTA command, a single byte holding the OTA type. A send failure ends the update
        // with 304, and the reply is handled in case 12.
        byte[] data = new byte[]{(byte) OtaCommand.OTA_TYPE};
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(12)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        onOtaError(304, "send Error");
                    }
                })
                .build());
    }

    private void sendOtaFile() {
        // Header bytes come from otaHelper, which by now holds the block size set in case 12; the
        // reply is handled in case 13.
        byte[] data = otaHelper.buildHeaderPackage(OtaCommand.OTA_HEADER);
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(13)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        onOtaError(304, "send Error");
                    }
                })
                .build());
    }

    private void sendOtaOffset(int offset) {
        // One byte of package type followed by the offset as encoded by
        // IntegerBytesEncoder.encodeInt.
        byte[] data = ByteCipher.concat(new byte[]{(byte) otaHelper.getPackageType()}, IntegerBytesEncoder.encodeInt(offset));
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(14)
                .setData(data)
                .setLength(data.length)
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        onOtaError(304, "send Error");
                    }
                })
                .build());
    }

    private void sendOtaData3() {
        // Progress is reported before every send, including the end command, so listeners see
        // otaHelper's percent before this package goes out.
        int percent = otaHelper.getPercent();
        onOtaPercentUpdate(percent);
        L.d(TAG, "[send] sendOTAData3 percent = " + otaHelper.getPercent()
                + "%, index = " + otaHelper.getPackageIndex());
        XRequest request;
        byte[] data = otaHelper.getNextPackage();
        // A null package from otaHelper switches to the end command, code 16, carrying the package
        // type; case 16 then reports the final result.
        if (data != null) { //给设备升级
            request = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(15)
                    .setData(data)
                    .setLength(data.length)
                    .setKey(getSecretKey(5))
                    .setKeyType(5)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                            onOtaError(304, "send Error");
                        }
                    })
                    .build();
            // Only the data package request is flagged with setNoResponse(true); the next package
            // is still sent only when a code 15 reply with state 0 is parsed.
            request.setNoResponse(true);
        } else { // 发送升级包结束信息
            byte[] value = new byte[]{(byte) otaHelper.getPackageType()};
            request = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(16)
                    .setData(value)
                    .setLength(value.length)
                    .setKey(getSecretKey(5))
                    .setKeyType(5)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                            onOtaError(304, "send Error");
                        }
                    })
                    .build();
        }
        sendRequest(request);
    }


    @Override
    public boolean supportsOta() {
        return true;
    }

    // ------------------ 连接结果 ------------------
    @Override
    public ConnectionConfig createProtocolHandler() {
        // Writes go to the OTA service and characteristic pair, and notifications come from the
        // OTA notify pair. This delegate is registered for both connection state and data, so
        // every notification reaches onDataReceived. The timeout is 40 * 1000 ms, which is 40
        // seconds.
        return new ConnectionConfig.Builder()
                .setMac(macAddress)
                .setWriteEntry(new OtaParam.OtaParamEntry(OtaConstants.OTA_SERVICE_UUID,
                        OtaConstants.OTA_CHAR_UUID))
                .addNotifyEntry(new OtaParam.OtaParamEntry(OtaConstants.OTA_NOTIFY_SERVICE_UUID,
                        OtaConstants.OTA_NOTIFY_CHAR_UUID))
                .setConnectStateListener(this)
                .setTimeout(40 * 1000L)
                .setDataListener(this)
                .build();
    }


    @Override
    public void onDataReceived(UUID service, UUID character, byte[] data) {
        // Service and characteristic are not consulted, so every notification goes through the
        // same parser; when it returns null, nothing is handled for those bytes.
        Ret ret = packetParser.parse(data);
        if (ret != null) {
            handleResponse(ret);
        }
    }

    @Override
    public void unbindDevice(final ResultCallback<Boolean> callback) {
        // Sends code 5 with an empty payload under key 5. The callback reports only whether the
        // send succeeded, and the device's unbind reply is just logged.
        sendRequest(new CommandBuilder.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[0])
                .setKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        if(callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        if(callback != null) {
                            callback.onError(100010, e.getMessage());
                        }
                    }
                })
                .build());
    }



}
