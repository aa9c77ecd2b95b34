/*
 * Implements one BLE device protocol. Each outgoing command is built with CommandBuilderV1 and
 * passed to sendRequest with one of several keys derived from the shared authInfo and chosen by
 * number in getSecretKey. Incoming notifications arrive in onDataReceived: those on the OTA notify
 * characteristic go to the DataChannel, and all others are parsed by BLEJniLib into a bean that
 * handleResponse reduces to a type and a result code and dispatches. Firmware update takes several
 * steps: startOta stores the image and sends command 12, a type 12 reply with result 0 starts a
 * self-rescheduling packet loop, and a BLEOtaBean status ends it.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Keeps per-device state: the DataChannel for the OTA notify path, the OtaTransfer of a running
 * update, and the PacketJoiner handed to the native parser. Key material, dataConfig and handler
 * are inherited fields used throughout.
 */
public class P1SecurityDelegate extends AbsProtocolDelegate implements BleControllerApi {

    public static final String TAG = "tyble_P1SecurityDelegate";

    /**
     * Receives the raw notifications from the OTA notify characteristic and is bound to the device
     * after a successful pairing. It is created once in the constructor and released in release.
     */
    public DataChannel dataParser;

    /**
     * Holds the firmware image being sent. It is null until startOta, and sendUpgradeRequest reads
     * it, so that loop depends on startOta having run first.
     */
    public OtaTransfer sessionKeys;

    /**
     * Passed to every BLEJniLib.parse call, so the parser sees the same object, built from this
     * instance, across all notifications.
     */
    public PacketJoiner jniCallback = new PacketJoiner(this);

    public P1SecurityDelegate(String macAddress) {
        super(macAddress);

        dataParser = new DataChannel();
    }

    /**
     * Key type 1: the hex token decoded to bytes, or an empty array when no token is set. Key type
     * 2 is built on top of it.
     */
    private byte[] getSecretKey1() {
        L.d(TAG, "getSecretKey1() called");
        String tokenString = authInfo.token;
        if (!TextUtils.isEmpty(tokenString)) {
            return HexUtils.hexToBytes(tokenString);
        }
        return new byte[0];
    }

    /**
     * Key type 2: a digest of the token bytes followed by the device random srand. It is empty
     * unless both srand and authKey are set. When the token is empty, the digest is taken over
     * srand alone.
     */
    private byte[] getSecretKey2() {
        L.d(TAG, "getSecretKey2() called");
        if (authInfo.srand != null && authInfo.authKey != null) {
            byte[] resKey = getSecretKey1();
            byte[] value = ByteCipher.concat(resKey, authInfo.srand);
            return CryptoUtil.digest(value);
        }
        return new byte[0];
    }

    /**
     * Never reachable through getSecretKey. fetchDeviceInfo sends it only as the extra field next
     * to key type 1.
     */
    private byte[] getSecretKey3() {
        if (!TextUtils.isEmpty(authInfo.randomKey)) {
            return HexUtils.hexToBytes(authInfo.randomKey);
        }
        return new byte[0];
    }

    /**
     * Key type 4: a digest of the bind key bytes alone. It does not depend on srand, which is why
     * fetchDeviceInfo can use it.
     */
    private byte[] getSecretKey4() {
        L.d(TAG, "getSecretKey4() called");
        if (TextUtils.isEmpty(authInfo.key)) {
            return new byte[0];
        }

        return CryptoUtil.digest(HexUtils.toBytes(authInfo.key));
    }

    /**
     * Key type 5: a digest of the bind key bytes followed by srand, or empty if either is missing.
     * Every command after pairing in this class uses it, as does decoding of secret responses.
     */
    private byte[] getSecretKey5() {
        L.d(TAG, "getSecretKey5() called");
        if (TextUtils.isEmpty(authInfo.key) || authInfo.srand == null) {
            return new byte[0];
        }

        final String bindKey = authInfo.key;
        byte[] result = ByteCipher.concat(HexUtils.toBytes(bindKey), authInfo.srand);
        return CryptoUtil.digest(result);
    }

    /**
     * Maps a key type number to its derivation. Type 3 and any unknown number give an empty array
     * rather than an exception.
     */
    @Override
    public byte[] getSecretKey(int type) {
        switch (type) {
            case 1:
                return getSecretKey1();
            case 2:
                return getSecretKey2();
            case 4:
                return getSecretKey4();
            case 5:
                return getSecretKey5();
            default:
                return new byte[0];
        }
    }

    /**
     * Commands go to the single write entry, and notifications come from two notify entries; the
     * OTA one is built with an extra false argument. This object is registered as both the
     * connect-state and the data listener, so every notification lands in onDataReceived.
     */
    @Override
    public ConnectionConfig createProtocolHandler() {
        return new ConnectionConfig.Builder()
                .setMac(macAddress)
                .setWriteEntry(new OtaParam.OtaParamEntry(OtaConstants.SERVICE_UUID, OtaConstants.WRITE_UUID))
                .addNotifyEntry(new OtaParam.OtaParamEntry(OtaConstants.NOTIFY_SERVICE_UUID,
                        OtaConstants.NOTIFY_UUID))
                .addNotifyEntry(new OtaParam.OtaParamEntry(OtaConstants.OTA_SERVICE_UUID,
                        OtaConstants.OTA_NOTIFY_UUID, false))
                .setConnectStateListener(this)
                .setTimeout(40000L)
                .setDataListener(this)
                .build();
    }

    @Override
    public void onDataReceived(UUID service, UUID character, byte[] data) {
        // The OTA notify characteristic bypasses the native parser entirely. Its bytes go to the
        // DataChannel and never reach handleResponse.
        if (OtaConstants.OTA_NOTIFY_UUID.equals(character)) {
            // ota mode
            dataParser.onData(data);
            return;
        }

        // Every other notification goes through the native parser with jniCallback. A null result
        // is dropped without logging or dispatch.
        Object bean = BLEJniLib.getInstance().parse(data, jniCallback);

        if (bean != null) {
            handleResponse(bean);
        }
    }

    /**
     * Reduces each bean to a type and a result code, both -1 by default, then switches on the
     * type. A bean of unknown class keeps type -1 and falls to the default branch, which does
     * nothing. A BLEOtaBean is handled at once and returns before the switch.
     */
    public void handleResponse(Object bean) {
        int normalRet = -1;
        int type = -1;
        // Device info beans carry no result code, so only the type is set, to 0.
        if (bean instanceof BLEDevInfoBean) {
            type = 0;
        } else if (bean instanceof NormalResponseBean) {
            NormalResponseBean normalResponseBean = (NormalResponseBean) bean;
            type = normalResponseBean.getType();
            normalRet = normalResponseBean.getData();
        } else if (bean instanceof ExtTypeResponseBean) {
            ExtTypeResponseBean extTypeResponseBean = (ExtTypeResponseBean) bean;
            type = extTypeResponseBean.type;
            normalRet = extTypeResponseBean.subType;
        } else if (bean instanceof TimeDpResponseBean) {
            TimeDpResponseBean timeDpResponseBean = (TimeDpResponseBean) bean;
            type = timeDpResponseBean.type;
            normalRet = timeDpResponseBean.subType;
        } else if (bean instanceof BLEDpResponseBean) {
            BLEDpResponseBean bleDpResponseBean = (BLEDpResponseBean) bean;
            type = bleDpResponseBean.getType();
        } else if (bean instanceof NormalResponseSecretBean) {
            NormalResponseSecretBean normalResponseSecretBean = (NormalResponseSecretBean) bean;
            type = normalResponseSecretBean.getType();
            // The result is an encrypted string, decoded with key type 5 and parsed as a decimal
            // integer. An empty result keeps -1, and non-numeric text makes parseInt throw
            // NumberFormatException out of this method.
            String retInfo = SecretCodec.decode(normalResponseSecretBean.getData(),
                    getSecretKey(5), false);
            // 下面计算状态
            if (!TextUtils.isEmpty(retInfo)) {
                normalRet = Integer.parseInt(retInfo);
            }
        } else if (bean instanceof BLEOtaBean) {
            BLEOtaBean bleOtaBean = (BLEOtaBean) bean;
            L.d(TAG, "notify BLEOtaBean   .... status " + bleOtaBean.getStatus());
            // Status 0 completes the update successfully. Status 1 and any other status both
            // report error 304, with different messages.
            switch (bleOtaBean.getStatus()) {
                case 1:
                    onOtaError(304, "status error");
                    break;
                case 0:
                    onOtaSuccess(0);
                    break;
                default:
                    onOtaError(304, "status error,fail unknown");
                    break;
            }
            return;
        }

        L.d(TAG, "type  " + type + "  normalRet " + normalRet);

        switch (type) {
            case 10:

                // Sub types 129 and 130 ask dataConfig for a time sync and differ only in the
                // second TimeSyncParam argument. Without a dataConfig they are ignored.
                if (normalRet == 129){
                    if(dataConfig!=null) {
                        dataConfig.onTimeSyncRequest(new TimeSyncParam(0, 0));
                    }
                }else if (normalRet == 130){
                    if(dataConfig!=null) {
                        dataConfig.onTimeSyncRequest(new TimeSyncParam(0, 1));
                    }
                }else if (normalRet == 132){
                     // Sub type 132 clears the DataChannel listener. setDataChannelListener can
                     // attach one again later.
                     dataParser.setListener((DataChannelListener) null);
                }else if (normalRet == 133){
                    // Sub type 133 is acted on only for timed beans. With an embedded DP response,
                    // that response is reported with its dpTime and answered with
                    // sendSwitchState(true). Without one, the answer is sendSwitchState(false).
                    if (bean instanceof TimeDpResponseBean) {
                        TimeDpResponseBean timeDpResponseBean = (TimeDpResponseBean) bean;
                        int dpTime = timeDpResponseBean.dpTime;
                        BLEDpResponseBean bleDpResponseBean = timeDpResponseBean.dpResponseBean;
                        if (bleDpResponseBean != null) {
                            onDpReport(0,dpTime, bleDpResponseBean);
                            sendSwitchState(true);
                        } else {
                            sendSwitchState(false);
                        }
                    }
                }else{
                    L.e(TAG, "onNotificationReceived: unhandled subtype  = " + normalRet);
                }
                break;
            case 0:
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);

                // Builds the device info record from the native bean. devId and mcuVersion are set
                // to empty strings, and newAuthKey is fixed to true.
                if (bean instanceof BLEDevInfoBean) {
                    BLEDevInfoBean bleDevInfoBean = (BLEDevInfoBean) bean;
                    DeviceInfoRep deviceInfoRep = new DeviceInfoRep();
                    deviceInfoRep.deviceVersion = (bleDevInfoBean.getDeviceVersionString());
                    deviceInfoRep.protocolVersion = (bleDevInfoBean.getProtocalVersionString());
                    deviceInfoRep.srand = (bleDevInfoBean.getRandom());
                    deviceInfoRep.authKey = (bleDevInfoBean.getAuthKeyString());
                    deviceInfoRep.newAuthKey = (true);
                    deviceInfoRep.devId = "";
                    deviceInfoRep.mcuVersion = "";
                    onDeviceInfoReceived(deviceInfoRep);
                }
                break;
            case 2:
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;
            case 3:
                if (bean instanceof BLEDpResponseBean) {
                    BLEDpResponseBean dpResponseBean = (BLEDpResponseBean) bean;
                    onDpReport(0, 0, dpResponseBean);
                }
                // Command 3 is sent after every type 3 response, even when the bean was not a DP
                // response and nothing was reported.
                sendCommand3();

                break;
            case 4:
                if (bean instanceof BLEDpResponseBean) {
                    BLEDpResponseBean dpResponseBean = (BLEDpResponseBean) bean;
                    onDpReport(0, 0, dpResponseBean);
                }
                break;
            case 12:
                // A result of 0 accepts the type 12 request and starts the packet loop. Any other
                // value ends the update with error 304, with the value in the message.
                if (normalRet == 0) {
                    sendUpgradeRequest();
                } else {
                    // 通知升级失败
                    onOtaError(304,
                            "upgrade reject. ret = " + String.valueOf(normalRet));
                }
                break;
            case 1:
                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // Only a result of 0 binds the DataChannel with the MAC and the channel key.
                // onPairSuccess is called in both cases, and bindStatus carries the outcome.
                if (normalRet == 0) {
                    dataParser.bindDevice(macAddress, authInfo.channelKey);
                }
                PairResult pairResult = new PairResult();
                pairResult.bindStatus = normalRet == 0;
                onPairSuccess(pairResult);
                break;
            default:
                break;
        }
    }

    @Override
    public void fetchDeviceInfo(ConnectParams params,
                                ResultCallback<ConnectResult> callback) {
        // The base call runs first, then the type 0 query goes out.
        super.fetchDeviceInfo(params, callback);

        byte[] key;
        byte[] secretKey = null;
        int secretKeyType;
        // With a bind key, the query uses key type 4 and no extra. Otherwise it uses key type 1
        // with the type 3 random key as extra.
        if (params.useBindKey) {
            key = getSecretKey4();
            secretKey = null;
            secretKeyType = 4;
        } else {
            key = getSecretKey1();
            secretKey = getSecretKey3();
            secretKeyType = 1;
        }

        // This callback only logs the write result. The device info reaches onDeviceInfoReceived
        // later, through the type 0 branch of handleResponse.
        sendRequest(new CommandBuilderV1.Builder()
                .setType(0)
                .setData(new byte[]{})
                .setLength(0)
                .setKey(key)
                .setExtra(secretKey)
                .setKeyType(secretKeyType)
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

    @Override
    public void startPairing(PairParam request, ResultCallback<PairResult> callback) {
        super.startPairing(request, callback);
        // The body is the UUID bytes followed by the local key bytes, in that order.
        byte[] uuid = HexUtils.toBytes(request.uuid);
        byte[] authKey = HexUtils.toBytes(request.localKey);
        List<byte[]> content = new ArrayList<>();
        content.add(uuid);
        content.add(authKey);
        byte[] contentBytes3 = ByteCipher.concat(content);

        byte[] key;
        int pairType;

        // Bind key pairing uses key type 5, and token pairing uses key type 2. Both depend on
        // authInfo.srand and come out empty if it is not yet set.
        if (request.useBindKey) {
            key = getSecretKey5();
            pairType = 5;
        } else {
            key = getSecretKey2();
            pairType = 2;
        }

        // The pairing outcome is reported from the type 1 branch of handleResponse, not from this
        // callback, which only logs.
        sendRequest(new CommandBuilderV1.Builder()
                .setType(1)
                .setData(contentBytes3)
                .setLength(contentBytes3.length)
                .setKey(key)
                .setKeyType(pairType)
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

    @Override
    public void verifyDevice(DpPacker.DpPayload payload,
                        final ResultCallback<Boolean> callback) {
        List<Integer> dpIdList = payload.dpIds;
        List<Integer> dpTypeList = payload.dpTypes;
        List<ValueUtil> dpValueList = payload.dpValues;

        // Null lists or an empty id list fail with 10010 before anything is changed or sent.
        if (dpIdList == null
                || dpTypeList == null
                || dpValueList == null
                || dpIdList.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(10010, "no dps or dps is invalid");
            }
            return;
        }

        // values of dp type 2 have their bytes reversed
        for (int i = 0; i < dpTypeList.size(); i++) {
            // The lists are read by index, so dpValues must be at least as long as dpTypes. The
            // reversal changes the caller's ValueUtil objects in place, and the loop below reads
            // those same objects.
            if (dpTypeList.get(i) == 2) {
                ValueUtil valueUtil = dpValueList.get(i);
                valueUtil.reversalByteArray();
            }
        }

        // Collects each value's bytes and length into parallel arrays sized by dpValues.
        // buildDpPayload takes these alongside the id and type arrays.
        byte[][] reversalValueBytes = new byte[payload.dpValues.size()][];
        int[] lens = new int[payload.dpValues.size()];
        for (int i = 0; i < payload.dpValues.size(); i++) {
            reversalValueBytes[i] = payload.dpValues.get(i).getData();
            lens[i] = payload.dpValues.get(i).getLen();
        }

        byte[] commandBytes = BLEJniLib.getInstance().buildDpPayload(
                DpEncoder.toArray(payload.dpIds),
                DpEncoder.toArray(payload.dpTypes),
                lens,
                reversalValueBytes);

        // Sent as type 2 with key type 5. The callback reports only whether the write succeeded,
        // using code 100010 on failure. In handleResponse, type 2 merely logs a zero result.
        sendRequest(new CommandBuilderV1.Builder()
                .setType(2)
                .setData(commandBytes)
                .setLength(commandBytes.length)
                .setExtra(null)
                .setKey(getSecretKey5())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                        // 发送成功
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        // 发送失败
                        if (callback != null) {
                            callback.onError(100010, e.getMessage());
                        }
                    }
                })
                .build());
    }

    /**
     * Sent in answer to every type 3 notification, with an empty body and key type 5.
     */
    private void sendCommand3() {
        sendRequest(new CommandBuilderV1.Builder()
                .setType(3)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSecretKey5())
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

    @Override
    public void reconnect(final ResultCallback<String> callback) {
        // Type 4 with an empty body. Once the write succeeds, the callback receives an empty
        // string.
        sendRequest(new CommandBuilderV1.Builder()
                .setType(4)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSecretKey5())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess("");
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

    @Override
    public void unbindDevice(ResultCallback<Boolean> callback) {
        // Unbinding and forgetting send the same type 6 command.
        forgetDevice(callback);
    }

    /**
     * 下发命令
     */
    @Override
    public void forgetDevice(final ResultCallback<Boolean> callback) {
        // Write failure is reported with code 10010, not the 100010 used by verifyDevice and
        // reconnect.
        sendRequest(new CommandBuilderV1.Builder()
                .setType(6)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSecretKey5())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(10010, e.getMessage());
                        }
                    }
                })
                .build());
    }

    /**
     * Sent by startOta with an empty body. A type 12 reply with result 0 then starts
     * sendUpgradeRequest.
     */
    public void sendCommand12() {
        sendRequest(new CommandBuilderV1.Builder()
                .setType(12)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSecretKey5())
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

    private void sendDateTime(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        // Each field must fit one byte. The year is stored as an offset from 2000, so 2000 + 25
        // gives 25, while years outside 2000 to 2127 wrap or go negative in the byte cast.
        // Calendar.MONTH is zero based, so January 0 becomes 1. DAY_OF_WEEK runs from 1 (Sunday)
        // to 7, so day is 0 to 6. Fields are read in the default time zone.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        byte[] timeSourceBytes = new byte[]{
                (byte) year,
                (byte) month,
                (byte) date,
                (byte) hour,
                (byte) minute,
                (byte) second,
                (byte) day};

        // The final body is the 0x82 byte, then the seven time bytes, then the KeyProvider key
        // bytes. The time bytes and key are joined first, and the leading byte is prepended last.
        byte tail = (byte) 0x82;
        byte[] realKey = HexUtils.hexToBytes(KeyProvider.getKey());

        final byte[] encodeProtocolVal1 = ByteCipher.concat(timeSourceBytes, realKey);

        byte[] encodeProtocolVal2 = ByteCipher.concat(new byte[]{tail},
                encodeProtocolVal1);

        sendRequest(new CommandBuilderV1.Builder()
                .setType(10)
                .setData(encodeProtocolVal2)
                .setLength(encodeProtocolVal2.length)
                .setExtra(null)
                .setKey(getSecretKey5())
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

    private void sendSwitchState(boolean switchState) {
        // true is sent as 0x00 and false as 0x01, after the 0x85 byte, as a type 10 command.
        byte[] encProtocolValData = switchState ? new byte[]{0x00} : new byte[]{0x01};

        byte[] encodeProtocolVal = ByteCipher.concat(new byte[]{(byte) 0x85},
                encProtocolValData);
        sendRequest(new CommandBuilderV1.Builder()
                .setType(10)
                .setData(encodeProtocolVal)
                .setLength(encodeProtocolVal.length)
                .setExtra(null)
                .setKey(getSecretKey5())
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

    private void sendUpgradeRequest() {
        // Each step reports progress and sends a timestamp command before the next firmware
        // packet, so one timestamp command goes out per step of the loop.
        onOtaPercentUpdate(sessionKeys.getPercent());
        sendTimestamp(sessionKeys.getTimestamp());

        byte[] upgradeRequest = sessionKeys.nextPacket();
        // When nextPacket returns null, the finish request is built instead, carrying the transfer
        // index, file length and checksum. The final result then arrives as a BLEOtaBean in
        // handleResponse.
        if (upgradeRequest == null) {
            byte[] checkPackage = BLEJniLib.getInstance().buildOtaFinishRequest(
                    sessionKeys.getIndex(), sessionKeys.getFileLength(), sessionKeys.getChecksum());
            // Success of the finish write does nothing here. A write error ends the update with
            // 304.
            XRequest request = new XRequest(checkPackage, new CommandCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    onOtaError(304, "send Error");
                }
            });
            // OTA writes target the OTA write service and characteristic, not the write entry set
            // in createProtocolHandler.
            request.setServiceUuid(OtaConstants.OTA_WRITE_SERVICE_UUID);
            request.setCharacteristicUuid(OtaConstants.OTA_WRITE_UUID);
            sendRequest(request);
        } else {
            // Each successful write schedules the next step through handler.postDelayed with 30.
            // Packets therefore go out one at a time, and the loop stops only at the finish
            // request or at a write error.
            XRequest request = new XRequest(upgradeRequest, new CommandCallback() {
                @Override
                public void onSuccess() {
                    //延迟发送升级请求
                    handler.postDelayed(() -> sendUpgradeRequest(), 30);
                }

                @Override
                public void onError(Exception e) {
                    onOtaError(304, "send Error");
                }
            });
            request.setServiceUuid(OtaConstants.OTA_WRITE_SERVICE_UUID);
            request.setCharacteristicUuid(OtaConstants.OTA_WRITE_UUID);
            sendRequest(request);
        }
    }


    private void sendTimestamp(long timestamp) {
        String timeString = String.valueOf(timestamp);
        // left-pad the timestamp with zeros to 13 digits
        StringBuilder builder = new StringBuilder(timeString);
        // For 1234, the loop inserts nine zeros, giving 0000000001234. A value already 13 or more
        // digits long is left as is.
        for (int length = timeString.length(); length < 13; length++) {
            builder.insert(0, "0");
        }
        byte[] timeValueBytes = HexUtils.toBytes(builder.toString());

        // The body is 0x81, then the padded timestamp bytes, then the KeyProvider key bytes. It is
        // sent as type 10 with key type 5.
        byte tail = (byte) 0x81;
        byte[] realKey = HexUtils.hexToBytes(KeyProvider.getKey());

        byte[] encodeProtocolVal1 = ByteCipher.concat(timeValueBytes, realKey);

        byte[] encodeProtocolVal2 = ByteCipher.concat(new byte[]{tail},
                encodeProtocolVal1);

        sendRequest(new CommandBuilderV1.Builder()
                .setType(10)
                .setData(encodeProtocolVal2)
                .setLength(encodeProtocolVal2.length)
                .setExtra(null)
                .setKey(getSecretKey5())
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

    @Override
    public void sendAuthRequest(TimeSyncParam param,
                                final ResultCallback<Boolean> callback) {
        // Type 0 takes a Long and sends it as a timestamp, and type 1 takes a Long and sends it as
        // date fields. Any other type, or a value that is not a Long, sends nothing.
        if (param.getType() == 0) {
            final Object iot = param.getValue();
            if (iot instanceof Long) {
                sendTimestamp((Long) iot);
            }
        } else if (param.getType() == 1) {
            final Object iot = param.getValue();
            if (iot instanceof Long) {
                sendDateTime((Long) iot);
            }
        }
    }

    @Override
    public boolean supportsOta() {
        return true;
    }

    @Override
    public void startOta(ActivateRequest request, ActivateCallback callback) {
        super.startOta(request, callback);

        // The transfer state is created before command 12 is sent, so it exists by the time the
        // type 12 reply starts sendUpgradeRequest.
        sessionKeys = new OtaTransfer(request.firmwareData);
        sendCommand12();
    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        // Replaces the listener that the DataChannel forwards to. Sub type 132 in handleResponse
        // clears it again.
        dataParser.setListener(listener);
    }

    @Override
    public void release() {
        // Only the DataChannel is released here. sessionKeys and any scheduled OTA step are left
        // as they are.
        dataParser.release();
    }
}
