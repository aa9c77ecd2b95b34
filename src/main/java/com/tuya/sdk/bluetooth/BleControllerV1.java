/*
 * Controls a Bluetooth device by building request packets through BLEJniLib, queuing them with
 * sendRequest, and reacting to the notifications the device sends back. onNotificationReceived
 * joins and parses each notification, reduces the parsed bean to a type and a result code, and
 * from those moves pairing forward, reports data-point state through stateNotifier, answers time
 * requests or steps an upgrade. An upgrade runs in one of two modes picked from the device's
 * reply: mode 1 streams packets from otaV1Helper one after another, and mode 3 trades file info,
 * an offset and data blocks through otaV2Helper. Outcomes reach the shared handler as messages,
 * and otaErrorCode is set before each failure message. pairInfo holds the random value, keys and
 * versions that later requests depend on.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BleControllerV1 extends BaseBleController implements BleControllerApi {

    public static final String TAG = "tyble_ControllerV1";
    /**
     * Has no initializer here; startUpgrade assigns it, and the mode 1 send loop and getOtaPercent
     * read it.
     */
    public OtaTransfer otaV1Helper;
    public OtaV2Transfer otaV2Helper;
    /**
     * Either 1 or 3, set when the device answers the upgrade request (type 12); getOtaPercent uses
     * it to pick which helper reports progress.
     */
    public int otaVersion = 1;
    /**
     * Passed to BLEJniLib.parse on every notification so that a message split across several
     * notifications can be joined; parse returns null until a full message has arrived.
     */
    public PacketJoiner bleParser = new PacketJoiner(this);
    /**
     * Gets the raw bytes from the OTA notify characteristic, which skip the parser, and passes
     * them on to its listener; it is bound to the device address and id once pairing succeeds.
     */
    public DataChannel dataChannel = new DataChannel();

    // cmd 32785 syncs a millisecond timestamp, 32786 a calendar date
    private void getServerTime(final int cmd) {
        // The server value is in seconds and is multiplied by 1000 before use, so 1700000000
        // becomes 1700000000000 ms. On failure the code only logs, and the device gets no time
        // reply.
        otaBusiness.requestServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long result, String apiName) {
                L.e(TAG, "getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
                logMessage("getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long result, String apiName) {
                logMessage("update Time = " + result);
                if (cmd == 32785) {
                    sendMillisTime(result * 1000L);
                } else if (cmd == 32786) {
                    sendCalendarTime(result * 1000L);
                }
            }
        });
    }

    /**
     * The input is the device random srand followed by the loginKey bytes, so 6 random bytes and
     * an 8-character key make a 14-byte input, and madeSessionKey fills a 16-byte buffer. The
     * method returns null while loginKey is empty or srand is unset, and srand is only filled from
     * the device info reply (type 0). Each caller gets a freshly derived array.
     */
    private byte[] getSessionKey() {
        byte[] sessionKey = null;
        if (!TextUtils.isEmpty(pairInfo.loginKey) && pairInfo.srand != null) {
            // String.getBytes() with no argument uses the platform default charset.
            final byte[] loginKeyBytes = pairInfo.loginKey.getBytes();
            final byte[] peer = pairInfo.srand;
            byte[] newKey = new byte[peer.length + loginKeyBytes.length];
            System.arraycopy(peer, 0, newKey, 0, peer.length);
            System.arraycopy(loginKeyBytes, 0, newKey, peer.length, loginKeyBytes.length);
            final byte[] tKey = new byte[16];
            BLEJniLib.madeSessionKey(newKey, 12, tKey);
            sessionKey = tKey;
        }
        return sessionKey;
    }

    @Override
    public void removeDevice(final IResultCallback iControlCallback) {
        // The reset request is encoded into one byte array, so the success or failure callback
        // covers all of its packages together.
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildResetRequest();
        byte[] bytes = DpEncoder.encode(requestPackages);

        sendRequest(new XRequest(bytes, new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess: ");
                iControlCallback.onSuccess();
                updateState(true, "");

                // After a successful reset the caller is told first, and release runs 1000 ms
                // later. On error, release runs at once, and the state message notes that the
                // reset may still have taken effect.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, 1000L);
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                iControlCallback.onError("error", "cmd send error");
                updateState(false, "cmd send error ,maybe success");
                release();
            }
        }));
    }

    @Override
    public void sendDps(String devId, String dps, final IResultCallback iControlCallback) {
        L.d(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]");
        logMessage("[1.0publish] dps = " + dps);
        // Data-point writes are refused with an error callback while an upgrade is active, so they
        // do not interleave with upgrade packets.
        if (isOtaActive()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            logMessage("[send][error]now is upgrade ota");
            return;
        }
        DpPacker.DpPayload payload = DpPacker.pack(0, devId, dps);
        // A payload with any null list, or with no ids at all, is rejected before anything is
        // sent.
        if (payload.dpIds == null
            || payload.dpTypes == null || payload.dpValues == null
            || payload.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            logMessage("[1.0publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");
            return;
        }

        List<Integer> dpIds = payload.dpIds;
        List<Integer> dpTypes = payload.dpTypes;
        // Splits each packed value into its bytes and its length. Index i of data and dataLens
        // lines up with index i of dpIds and dpTypes, which the native builder needs.
        int[] dataLens = new int[payload.dpValues.size()];
        byte[][] data = new byte[payload.dpValues.size()][];
        for (int i = 0; i < payload.dpValues.size(); i++) {
            data[i] = payload.dpValues.get(i).getData();
            dataLens[i] = payload.dpValues.get(i).getLen();
        }

        // The session key can be null when the info exchange has not yet filled srand and
        // loginKey; it is passed on as is.
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildDpRequest(DpEncoder.toArray(dpIds), DpEncoder.toArray(dpTypes), dataLens, data, getSessionKey());

        byte[] bytes = DpEncoder.encode(requestPackages);
        sendRequest(new XRequest(bytes, new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess: ");
                iControlCallback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                iControlCallback.onError("error", e.getMessage());
            }
        }));

        // The activity time is taken when the request is queued, before the device acknowledges
        // it.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void sendData(final byte[] rawData, final IResultCallback callback) {
        // 蓝牙设备 ， 无用实现
        if (null != callback) {
            // Raw data is never sent on this path. A non-null callback always gets the error, and
            // a null callback makes the call do nothing.
            callback.onError("error", "not support");
        }
    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        this.dataChannel.setListener(listener);
    }

    @Override
    public void stopDataChannel() {
        dataChannel.setListener(null);
    }

    @Override
    public void onNotificationReceived(UUID service, UUID character, byte[] value) {
        // Notifications on the OTA notify characteristic go straight to dataChannel and never
        // reach the parser or the type dispatch below.
        if (OtaConstants.OTA_NOTIFY_UUID.equals(character)) {
            dataChannel.onData(value);
            return;
        }

        L.d(TAG, "onCharacteristicChanged.... bytes " + HexUtils.bytesToHex(value));
        logMessage("receive:[" + HexUtils.bytesToHex(value) + "]");

        // A null result means more fragments are still expected, so nothing is dispatched until
        // the message is complete.
        Object ret =  BLEJniLib.getInstance().parse(value, bleParser);
        if (ret == null) {
            L.i(TAG, "onNotificationReceived: wait for next package");
            return;
        }

        L.i(TAG, "onCharacteristicChanged  .... ret " + ret.toString());
        // The log shows only whether a login key exists, masked as ***, and never its value.
        logMessage("Parse:[" + ret.toString() + "]，localKey = [" + (TextUtils.isEmpty(pairInfo.loginKey) ? "" : "***") + "]");

        // type stays -1 for an unrecognised bean and so falls through to the default branch.
        // normalRet stays -1 unless the bean supplies a code, which makes every "== 0" success
        // check fail.
        int type = -1;
        int normalRet = -1;
        boolean isInfo = false;
        // The info bean has no type of its own, so it is given type 0, and isInfo lets the type 0
        // case cast it safely.
        if (ret instanceof BLEDevInfoBean) {
            type = 0;
            isInfo = true;
        } else if (ret instanceof NormalResponseBean) {
            final NormalResponseBean normalResponseBean = (NormalResponseBean) ret;
            type = normalResponseBean.getType();
            normalRet = normalResponseBean.getData();
        } else if (ret instanceof ExtTypeResponseBean) {
            final ExtTypeResponseBean dpResponseBean = (ExtTypeResponseBean) ret;
            type = dpResponseBean.type;
            normalRet = dpResponseBean.subType;
        } else if (ret instanceof TimeDpResponseBean) {
            final TimeDpResponseBean dpResponseBean = (TimeDpResponseBean) ret;
            type = dpResponseBean.type;
            normalRet = dpResponseBean.subType;
        } else if (ret instanceof BLEDpResponseBean) {
            type = ((BLEDpResponseBean) ret).getType();
        }
        else if (ret instanceof NormalResponseSecretBean) {
            final NormalResponseSecretBean responseSecretBean = (NormalResponseSecretBean) ret;
            type = responseSecretBean.getType();
            // The response code arrives encrypted, is decoded with the session key and parsed as a
            // decimal integer. Empty text leaves normalRet at -1, which counts as failure.
            String deciphertext = SecretCodec.decode(responseSecretBean.getData(), getSessionKey(), false);
            if (!TextUtils.isEmpty(deciphertext)) {
                normalRet = Integer.parseInt(deciphertext);
            }
        } else if (ret instanceof BLEOtaBean) {
            final BLEOtaBean otaBean = (BLEOtaBean) ret;
            L.d(TAG, "notify BLEOtaBean   .... status " + otaBean.getStatus());
            logToFile("notify BLEOtaBean   .... status " + otaBean.getStatus());
            switch (otaBean.getStatus()) {
                case 0:
                    logToFile("[upload][SUCCESS] upgrade success!");
                    handler.sendEmptyMessage(305);
                    break;
                case 1:
                    logToFile("[upload][ERROR] upgrade fail");
                    otaErrorCode = "BLE_OTA_RESULT_FAIL";
                    handler.sendEmptyMessage(304);
                    break;
                default:
                    logToFile("[upload][ERROR] upgrade fail unknown");
                    otaErrorCode = "BLE_OTA_RESULT_FAIL";
                    handler.sendEmptyMessage(304);
                    break;
            }

            return;
        } else if (ret instanceof OTA2AccessBean) {
            final OTA2AccessBean accessBean = (OTA2AccessBean) ret;
            type = accessBean.getType();
            normalRet = accessBean.getStatus();
        } else if (ret instanceof OTA2IndexBean) {
            final OTA2IndexBean indexBean = (OTA2IndexBean) ret;
            type = indexBean.getType();
            normalRet = indexBean.getStatus();
        }
        L.d(TAG, "type  " + type + "  normalRet " + normalRet);

        // handler messages: 304 upgrade failed, 305 upgrade succeeded
        switch (type) {
            case 0:
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                if (isInfo) {
                    final BLEDevInfoBean devInfoBean = (BLEDevInfoBean) ret;
                    pairInfo.dv = devInfoBean.getDeviceVersionString();
                    pairInfo.pv = devInfoBean.getProtocalVersionString();
                    pairInfo.srand = devInfoBean.getRandom();
                    pairInfo.authKey = devInfoBean.getAuthKeyString();

                    // The device version, protocol version, random value and auth key are all
                    // stored before the message is posted, so pairing steps driven by the message
                    // can already derive the session key.
                    if (pairInfo.isNoConfig()) {
                        handler.sendEmptyMessage(102);
                    } else {
                        handler.sendEmptyMessage(117);
                    }
                }
                break;
            case 1:
                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // A result of 0 marks the device paired and binds dataChannel to its address and
                // id. Any other code posts the failure message and leaves isPaired unchanged.
                if (normalRet == 0) {
                    pairInfo.isPaired = true;
                    dataChannel.bindDevice(pairInfo.address, pairInfo.devId);
                    handler.sendEmptyMessage(108);
                    logMessage("[SUCCESS] pair success ");
                } else {
                    handler.sendEmptyMessage(107);
                    logMessage("[ERROR] pair error, ret = " + normalRet);
                }
                break;
            case 5:
                L.d(TAG, "type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                if (normalRet == 0) {
                    // Type 5 answers the login key request sent by sendPair for an unconfigured
                    // device. Success goes straight on to the pair request, which chains the two
                    // steps.
                    sendPairRequest();
                } else {
                    handler.sendEmptyMessage(115);
                    logMessage("[ERROR] login key set error, ret = " + normalRet);
                }
                break;
            case 6:
                handler.sendEmptyMessage(112);
                break;
            case 10:
                // time and DP sub-commands
                if (normalRet == 129) {
                    getServerTime(32785);
                } else if (normalRet == 130) {
                    getServerTime(32786);
                } else if (normalRet == 132) {
                    // Sub-command 132 drops the data channel listener, as stopDataChannel does.
                    dataChannel.setListener(null);
                } else if (normalRet == 133) {
                    // A time-stamped report is acknowledged with success only when it carries a
                    // data-point response, and with failure otherwise. No ack is sent if the bean
                    // is not a TimeDpResponseBean.
                    if (ret instanceof TimeDpResponseBean) {
                        final TimeDpResponseBean timeDpResponseBean = (TimeDpResponseBean) ret;
                        final int timeStamp = timeDpResponseBean.dpTime;
                        final BLEDpResponseBean responseBean = timeDpResponseBean.dpResponseBean;
                        if (responseBean != null) {
                            stateNotifier.send(timeStamp, responseBean);
                            sendTimeDpAck(true);
                        } else {
                            sendTimeDpAck(false);
                        }
                    }
                } else {
                    L.e(TAG, "onNotificationReceived: unhandled subtype  = " + normalRet);
                }
                break;
            case 2:
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;
            case 3:
                if (ret instanceof BLEDpResponseBean) {
                    // Type 3 reports are always acknowledged with sendReportAck, even when the
                    // bean is not a data-point response. Type 4 reports are forwarded in the same
                    // way but never acknowledged.
                    stateNotifier.send(0, (BLEDpResponseBean) ret);
                }

                sendReportAck();
                break;
            case 4:
                if (ret instanceof BLEDpResponseBean) {
                    stateNotifier.send(0, (BLEDpResponseBean) ret);
                }
                break;
            case 13:
                // The mode 3 exchange expects type 12 (start), then the file info sent on handler
                // message 302, then type 13 (file check), type 11 (offset), and type 14 after each
                // data block, ending with type 15 for the result. The casts in cases 13, 11 and 12
                // assume the type came from the matching bean class.
                if (normalRet == 0) {
                    final OTA2AccessBean accessBean = (OTA2AccessBean) ret;
                    logToFile("[start] ota 2.0 file info check normal");
                    sendOtaV2FileCheck(accessBean);
                } else {
                    logToFile("[start]【ERROR】 ota 2.0 file info check error ret = " + normalRet);
                    otaErrorCode = "BLE_OTA_DEVICE_FILE_CHECK_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            case 14:
                if (normalRet == 0) {
                    L.i(TAG, "onNotificationReceived: check normal start Next");
                    logToFile("[upload] onNotificationReceived: check normal ");
                    sendOtaV2Data();
                } else {
                    logToFile("[start][ERROR] send ota check data error! ");
                    otaErrorCode = "BLE_OTA_ACK_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            case 11:
                if (normalRet == 0) {
                    final OTA2IndexBean indexBean = (OTA2IndexBean) ret;
                    logToFile("[start] ota 2.0  offset =  " + indexBean.getIndex());
                    otaV2Helper.setOffsetIndex(indexBean.getIndex());
                    sendOtaV2Data();
                } else {
                    logToFile("[start][ERROR] ota 2.0 upgrade can't update for index check error ");
                    otaErrorCode = "BLE_OTA_OFFSET_INDEX_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            case 15:
                if (normalRet == 0) {
                    logToFile("[upload] ota 2.0 mcu result success");
                    handler.sendEmptyMessage(305);
                } else {
                    logToFile("[upload][ERROR] ota 2.0 mcu result error ");
                    otaErrorCode = "BLE_OTA_RESULT_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            case 12:
                if (normalRet == 0) {
                    final NormalResponseBean normalResponseBean = (NormalResponseBean) ret;
                    int version = normalResponseBean.getVersion();
                    logToFile("[start][WARNING] upgrade start ,OTA version = " + version);
                    L.d(TAG, "[start][WARNING] upgrade start ,OTA version = " + version);
                    // Version 3 picks the block transfer and sizes its packets from the
                    // device-reported maximum, and any other version falls back to mode 1. No data
                    // is sent here: sending starts later, in handleMessage on message 302.
                    if (version == 3) {
                        OtaAnalytics.getInstance().report(pairInfo.devId, "ble_ota_v1_pro");
                        this.otaVersion = 3;
                        otaV2Helper.setPacketSize(normalResponseBean.getMaximum());
                        otaV2Helper.setMode(3);
                        logToFile("[start][WARNING] upgrade start OTA 2.0 function, maximun = " + normalResponseBean.getMaximum());
                    } else {
                        OtaAnalytics.getInstance().report(pairInfo.devId, "ble_ota_v1");
                        this.otaVersion = 1;
                        logToFile("[start][WARNING] upgrade start OTA 1.0 function");
                        otaV1Helper.setMode(1);
                    }
                } else {
                    logToFile("[start][ERROR] upgrade reject. ret = " + String.valueOf(normalRet));
                    otaErrorCode = "BLE_OTA_DEVICE_STATE_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestDeviceInfo() {
        {
            // The config request is sent as built, without DpEncoder, and the device's answer
            // comes back through onNotificationReceived as the type 0 info bean. The callbacks
            // only log.
            byte[] bytes = BLEJniLib.getInstance().buildConfigRequest();
            sendRequest(new XRequest(bytes, new CommandCallback() {
                @Override
                public void onSuccess() {
                    L.d(TAG, "onCommandSuccess: ");
                }

                @Override
                public void onError(Exception e) {
                    L.e(TAG, "onError: " + e.getMessage());
                }
            }));
            return;
        }
    }

    @Override
    public void queryDeviceStatus() {
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildQueryStatusRequest();
        sendPackages(requestPackages);
    }

    @Override
    public int getOtaPercent() {
        // Progress comes from the helper that matches the mode chosen by the last type 12 reply.
        if (otaVersion == 3) {
            return otaV2Helper.getProgress();
        }
        return otaV1Helper.getPercent();
    }

    @Override
    public void sendOtaStart() {
        OtaAnalytics.getInstance().report(pairInfo.devId, "ble_ota_v1");
        logToFile("request OTA");
        // Sent as a blocking request, and the device's reply arrives as type 12.
        sendPackageList(BLEJniLib.getInstance().buildOtaRequest(), true);
    }

    /**
     * Loops on itself: each acknowledged packet schedules the next call after 20 ms. When
     * nextPacket returns null, a finish request carrying the index, file length and checksum is
     * sent instead, and the final verdict comes from a BLEOtaBean notification. The isOtaActive
     * check ends the loop once the upgrade stops.
     */
    private void sendOtaV1Data() {
        if (!isOtaActive()) {
            logToFile("[ota error] isOta Status = false");
            return;
        }
        byte[] data = otaV1Helper.nextPacket();
        // Message 306 is posted on every step, including the step that sends the finish request.
        handler.sendEmptyMessage(306);
        XRequest request ;
        if (data == null) {
            logToFile("[send][OVER] sendOtaData over  waiting ota return ");
            
            byte[] finishRequest = BLEJniLib.getInstance().buildOtaFinishRequest(otaV1Helper.getIndex(), otaV1Helper.getFileLength(), otaV1Helper.getChecksum());
            request = new XRequest(finishRequest, new CommandCallback() {
                @Override
                public void onSuccess() {}
                @Override
                public void onError(Exception e) {
                    // A failure to send the finish request fails the whole upgrade at once.
                    otaErrorCode = "BLE_OTA_SEND_FAIL";
                    handler.sendEmptyMessage(304);
                }
            });
        } else {
            logToFile("[send] sendOtaData percent = " + otaV1Helper.getPercent() + "%, index = " + otaV1Helper.getIndex());
            request = new XRequest(data, new CommandCallback() {
                @Override
                public void onSuccess() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaV1Data();
                        }
                    }, 20L);
                }
                @Override
                public void onError(Exception e) {
                    otaErrorCode = "BLE_OTA_SEND_FAIL";
                    handler.sendEmptyMessage(304);
                }
            });
        }

        // Upgrade packets are blocking requests with the OtaConstants timeout and retry count. A
        // send that still fails posts 304 with BLE_OTA_SEND_FAIL.
        request.setLevel(XRequest.Level.BLOCK);
        request.setTimeout(OtaConstants.SEND_TIMEOUT_MS);
        request.setRetryCount(OtaConstants.RETRY_COUNT);
        sendRequest(request);
        lastActiveTime = System.currentTimeMillis();
    }

    private void sendReportAck() {
        // Sent after each type 3 report, at normal level.
        List<RequestPackage> ackRequest = BLEJniLib.getInstance().buildReportAckRequest();
        sendPackages(ackRequest);

    }

    /**
     * Sends one block per call. The next call only happens when the device confirms the block with
     * a type 14 reply, or after type 11 sets the start offset. Null data means the file is used
     * up, so the last packages go out and the result arrives as type 15.
     */
    private void sendOtaV2Data() {
        if (!isOtaActive()) {
            logToFile("[v2ota error] isOta Status = false");
            return;
        }

        byte[] data = otaV2Helper.getRequestPackage();
        handler.sendEmptyMessage(306);
        if (data != null) {
            List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildOtaV2DataPackages(data);
            L.d(TAG, "otaV2SendData " + requestPackages.size());
            logToFile("[upload] ota 2.0 send per big package  percent = " + otaV2Helper.getProgress() + "%");
            sendPackageList(requestPackages, true);
        } else {
            List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildOtaV2LastPackages();
            logToFile("[upload] ota 2.0 send last package! wait mcu result");
            sendPackageList(requestPackages, true);
        }

    }

    private void sendOtaV2FileCheck(OTA2AccessBean accessBean) {
        // The helper works out the start address from the device's access reply, and the address
        // is sent as the byte form from IntegerBytesEncoder.
        int addr = otaV2Helper.getFileAccessIndex(accessBean);
        byte[] addrBytes = IntegerBytesEncoder.encodeInt(addr);
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildOtaV2OffsetRequest(addrBytes);
        sendPackageList(requestPackages, true);
    }

    private void sendOtaV2FileInfo() {
        logToFile("[start] ota 2.0 start  send file info");
        // The file info is built from the product id, and the device answers it with type 13.
        byte[] otaFileInfo = otaV2Helper.buildPackageInfo(pairInfo.productId);
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildOtaV2FileInfo(otaFileInfo, otaFileInfo.length);
        sendPackageList(requestPackages, true);
    }

    private void sendPairRequest() {
        // The pair request carries the uuid, the login key and the derived session key, and its
        // answer is type 1.
        List<RequestPackage> pairRequest = BLEJniLib.getInstance().buildPairRequest(pairInfo.uuid, pairInfo.loginKey, getSessionKey());
        sendPackages(pairRequest);
    }

    @Override
    public void sendPair() {
        // An unconfigured device first gets its login key set, and its type 5 reply then triggers
        // sendPairRequest. A configured device is sent the pair request directly.
        if (pairInfo.isNoConfig()) {
            List<RequestPackage> authRequest = BLEJniLib.getInstance().buildLoginKeyRequest(pairInfo.loginKey);
            sendPackages(authRequest);
        } else {
            sendPairRequest();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.i(TAG, "handleMessage: msg " + msg.what);
        switch (msg.what) {
            case 302:
                // upgrade file loaded, arg1 is the OTA version
                switch (msg.arg1) {
                    case 1:
                        startTime = System.currentTimeMillis();
                        sendOtaV1Data();
                        break;
                    case 3:
                        startTime = System.currentTimeMillis();
                        sendOtaV2FileInfo();
                        break;
                    default:
                        otaErrorCode = "BLE_OTA_UNKNOWN";
                        handler.sendEmptyMessage(304);
                }
                break;
            case 303:
                // A file load failure becomes the common failure message 304, with its own error
                // code.
                otaErrorCode = "BLE_OTA_FILE_LOAD_FAIL";
                handler.sendEmptyMessage(304);
                break;
            default:
                return super.handleMessage(msg);
        }
        // Messages handled here return false, and all others are passed to the base class.
        return false;
    }

    @Override
    public byte[] getSecretKey(int mode) {
        // The mode argument is ignored. A missing session key becomes an empty array instead of
        // null.
        byte[] sessionKey = getSessionKey();
        return sessionKey == null ? new byte[0] : sessionKey;
    }

    @Override
    public void queryDeviceStatus(final IResultCallback callback) {
        // Builds the same request as the no-argument query but reports the send result to the
        // callback; the device's status data still arrives through onNotificationReceived.
        byte[] bytes = DpEncoder.encode(BLEJniLib.getInstance().buildQueryStatusRequest());
        sendRequest(new XRequest(bytes, new CommandCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
                callback.onError("error", e.getMessage());
            }
        }));
    }

    @Override
    public void startUpgrade(String url, int mtu, String timeOut, OnBleUpgradeListener onBleUpgradeListener) {
        // New helpers for the url are created only when no upgrade is running. A repeated call
        // during an upgrade keeps the current helpers, so its url is not used.
        if (!isOtaActive()) {
            otaV1Helper = new OtaTransfer(handler, url);
            otaV2Helper = new OtaV2Transfer(handler, url);
        }
        super.startUpgrade(mtu, timeOut, onBleUpgradeListener);
    }

    /**
     * The callbacks only log, so send errors never reach the caller of this method. Only blocking
     * requests update lastActiveTime.
     */
    private void sendPackageList(List<RequestPackage> requestPackages, boolean isBlock) {
        final byte[] bytes = DpEncoder.encode(requestPackages);
        XRequest request = new XRequest(bytes, new CommandCallback() {
            @Override
            public void onSuccess() {
                L.d(TAG, "onCommandSuccess: ");
            }

            @Override
            public void onError(Exception e) {
                L.e(TAG, "onError: " + e.getMessage());
            }
        });
        request.setLevel(isBlock ? XRequest.Level.BLOCK : XRequest.Level.NORMAL);
        sendRequest(request);
        if (isBlock) {
            lastActiveTime = System.currentTimeMillis();
        }
    }
    
    private void sendPackages(List<RequestPackage> requestPackages) {
        sendPackageList(requestPackages, false);
    }

    private void sendMillisTime(long timeStamp) {
        String timeString = String.valueOf(timeStamp);
        StringBuilder sb = new StringBuilder(timeString);
        // left-pad to 13 digits
        for (int i = timeString.length(); i < 13; i++) {
            sb.insert(0, "0");
        }
        final byte[] plainTextBytes = HexUtils.toBytes(sb.toString());
        // The same KeyProvider key is combined with the payload here and in sendCalendarTime.
        final byte[] key = HexUtils.hexToBytes(KeyProvider.getKey());
        final byte[] encryptBytes = ByteCipher.concat(plainTextBytes, key);
        // Sub-command 129 answers the device's 129 request, so the reply carries the same code.
        sendPackages(BLEJniLib.getInstance().buildTimeDpPackages(129, encryptBytes));
    }

    private void sendCalendarTime(long timeStamp) {
        // Calendar.getInstance uses the phone's default time zone, so the fields are local time.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStamp);

        // The year is reduced by 2000 so it fits a byte. Calendar.MONTH counts from 0, so adding 1
        // gives 1 to 12, and DAY_OF_WEEK minus 1 gives Sunday 0 through Saturday 6.
        final int year = c.get(Calendar.YEAR) - 2000;
        final int month = c.get(Calendar.MONTH) + 1;
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        final int second = c.get(Calendar.SECOND);
        final int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

        // Each field is cast to one byte, giving a seven-byte payload in a fixed order.
        final byte[] plainTextBytes = new byte[]{(byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) dayOfWeek};
        final byte[] key = HexUtils.hexToBytes(KeyProvider.getKey());
        final byte[] encryptBytes = ByteCipher.concat(plainTextBytes, key);
        sendPackages(BLEJniLib.getInstance().buildTimeDpPackages(130, encryptBytes));
    }

    private void sendTimeDpAck(boolean isSuccess) {
        // One byte: 0 when the time-stamped report carried data, 1 when it did not. It is sent
        // under sub-command 133, the same code as the report.
        final byte[] content = isSuccess ? new byte[]{0} : new byte[]{1};
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().buildTimeDpPackages(133, content);
        sendPackages(requestPackages);
    }

    @Override
    public void logStatus() {
        dataChannel.logStatus();
    }

}
