/*
 * Runs one BLE device session: it configures the link, decodes each notification into a Ret, and
 * branches on its function code. It also builds each outgoing command with CommandBuilder,
 * encrypts it with a key derived from the inherited authInfo, and routes it through sendRequest. A
 * device-info reply either completes at once or starts a certificate exchange (codes 21, 22 and
 * 23). In that exchange each device answer triggers a BleBusiness cloud call, and the cloud's
 * result is sent back to the device. OTA is a similar chain in which each device reply, held in
 * the shared otaSession, triggers the next command. State shared between steps includes
 * deviceInfo, deviceCertToken, dpsSeq and the message 100 posted on the inherited handler.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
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
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth1Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth2Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth3Rep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.service.request.XRequest;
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
 * Serves as its own notify listener and key provider through createProtocolHandler, so incoming
 * packets and key lookups both come back into this object.
 */
public class P4SecurityProtocolDelegate extends AbsProtocolDelegate implements BleControllerApi {
    public static final String TAG = "tyble_P4SecurityProtocolDelegate";
    /**
     * Passed unchanged into the ConnectionConfig built in createProtocolHandler.
     */
    public static final int PROTOCOL_VERSION = 517;

    /**
     * Replaced on each device-info reply and kept so the last certificate step can still report
     * it; it is set to null after that step succeeds.
     */
    public DeviceInfoRep deviceInfo;
    /**
     * Created fresh by each startOta call; every OTA reply branch and send method reads it, so
     * they expect startOta to have run first.
     */
    public OtaV2DataModel otaSession;
    /**
     * Pre-incremented in verifyDevice, so after a reset to 0 the first packed DP packet carries 1;
     * reset when a pairing reply reports bindStatus true.
     */
    public int dpsSeq = 0;
    /**
     * Copied from params.useBindKey in fetchDeviceInfo; it picks key types 4/5 instead of 1/2 and
     * the branch taken on the device-info reply.
     */
    public boolean useV4Auth = false;
    public PacketParser packetParser;
    public BleBusiness businessApi = new BleBusiness();
    /**
     * Set only when step 3 succeeds, and cleared right after step 4's cloud request has been
     * issued with it as an argument.
     */
    public String deviceCertToken;//验证设备证书接口返回的token

    public P4SecurityProtocolDelegate(String macAddress) {
        super(macAddress);
        // The parser is handed this delegate, so parsing can reach the delegate's state.
        this.packetParser = new PacketParser(this);
    }

    @Override
    public ConnectionConfig createProtocolHandler() {
        // Writes go to SERVICE/WRITE_CHARACTERISTIC and notifications arrive via onDataReceived;
        // 40 * 1000L gives a 40000 ms timeout, and setKeyProvider(this) routes key requests to
        // getSecretKey.
        return new ConnectionConfig.Builder()
                .setMac(macAddress)
                .setWriteEntry(new OtaParam.OtaParamEntry(BleUuid.SERVICE, BleUuid.WRITE_CHARACTERISTIC))
                .addNotifyEntry(new OtaParam.OtaParamEntry(BleUuid.NOTIFY_SERVICE, BleUuid.NOTIFY_CHARACTERISTIC))
                .setNotifyListener(this)
                .setTimeout(40 * 1000L)
                .setProtocolVersion(PROTOCOL_VERSION)
                .setKeyProvider(this)
                .build();
    }

    @Override
    public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // parse returns a Ret or null; on null nothing is dispatched for this notification.
        Ret response = packetParser.parse(value);
        if (response != null) {
            dispatchRet(response);
        }
    }

    /**
     * A reply whose reps reports failure is swapped for a plain Reps. The typed instanceof
     * branches then do nothing, while the DP report branches test success() on the replacement.
     */
    public void dispatchRet(Ret ret) {
        Reps response = ret.reps;
        if (!response.success()) {
            L.e(TAG, "onReceiveData: not success  = " + response);
            ret.reps = new Reps();
        }
        dealWithResponse(ret);
    }

    /**
     * Keyed purely on ret.code. Codes with no branch here, such as 3 from reconnect, are ignored,
     * and each typed branch also checks the reps class before casting.
     */
    private void dealWithResponse(Ret ret) {
        L.i(TAG, "dealWithResponse: ret" + ret);
        if (ret.code == 0) {
            Reps reps = ret.reps;
            if (reps instanceof DeviceInfoRep) {
                final DeviceInfoRep rep = (DeviceInfoRep) reps;
                // These copies must happen first, because getSessionKey and getSessionKeyEncrypted
                // derive every later key from srand, authKey and newAuthKey.
                authInfo.newAuthKey = rep.newAuthKey;
                authInfo.srand = rep.srand;
                authInfo.authKey = rep.authKey;
                deviceInfo = rep;
                // Without bind-key auth, a device that already reports isBind is rejected with 101
                // before any auth step.
                if (!useV4Auth) {
                    if (rep.isBind) {
                        onFetchDeviceInfoError(101, "CONFIG_DEVICE_INFO_GET_ERROR");
                        return;
                    }
                    // The pending message 100 is cleared before requestIdentityAuth posts its own,
                    // so only the new cloud call's timer is left.
                    if (rep.v4NeedAuth) {
                        handler.removeMessages(100);
                        requestIdentityAuth();
                    } else {
                        onDeviceInfoReceived(rep);
                    }
                } else {
                    // Both flags are needed to start the exchange here. sendServerCert(true, null)
                    // sends the one-byte [0] payload and skips the cloud certificate fetch.
                    if (rep.v4NeedAuth && rep.v4NeedServerAuth) {
                        sendServerCert(true, null);
                    } else {
                        onDeviceInfoReceived(rep);
                    }
                }
            }
        } else if (ret.code == 21) {
            // Step 1 reply: state 0 moves on to step 2 with the device random, and any other state
            // fails with 123.
            Reps reps = ret.reps;
            if (reps instanceof SecurityAuth1Rep) {
                SecurityAuth1Rep rep = (SecurityAuth1Rep) reps;
                if (rep.state == 0) {
                    handler.removeMessages(100);
                    encryptDataByServerCert(rep.deviceRandom);
                } else {
                    onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
                }
            }
        } else if (ret.code == 22) {
            // Step 2 reply: state 0 sends the device certificate to the cloud for step 3.
            Reps reps = ret.reps;
            if (reps instanceof SecurityAuth2Rep) {
                SecurityAuth2Rep rep = (SecurityAuth2Rep) reps;
                if (rep.state == 0) {
                    handler.removeMessages(100);
                    validateDeviceCertByServer(rep.deviceCert);
                } else {
                    onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
                }
            }
        } else if (ret.code == 23) {
            // Step 3 reply: state 0 passes the device's signed server random to the cloud for the
            // final check.
            Reps reps = ret.reps;
            if (reps instanceof SecurityAuth3Rep) {
                SecurityAuth3Rep rep = (SecurityAuth3Rep) reps;
                if (rep.state == 0) {
                    handler.removeMessages(100);
                    authServerCertEncryptData(rep.serverRandomSign);
                } else {
                    onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
                }
            }
        } else if (ret.code == 1) {
            // Pairing reply; only a true bindStatus resets dpsSeq, so a false one keeps the DP
            // counter where it was.
            Reps reps = ret.reps;
            if (reps instanceof PairRep) {
                final PairRep rep = (PairRep) reps;
                PairResult result = new PairResult();
                result.bindStatus = rep.bindStatus;
                if (result.bindStatus) {
                    dpsSeq = 0;
                }
                onPairSuccess(result);
            }
        } else if (ret.code == 12) {
            Reps reps = ret.reps;
            if (reps instanceof OTAStartRep) {
                final OTAStartRep rep = (OTAStartRep) reps;
                // The transfer goes ahead only when the device allows it and reports otaVersion 3;
                // its maxLimit becomes the block size used to split the firmware.
                if (rep.allowUpdate && rep.otaVersion == 3) {
                    otaSession.setBlockSize(rep.maxLimit);
                    sendOtaFileRequest();
                } else {
                    onOtaError(304, "FUN_SENDER_OTA_START");
                }
            }
        } else if (ret.code == 13) {
            Reps reps = ret.reps;
            if (reps instanceof OTAFileRep) {
                final OTAFileRep rep = (OTAFileRep) reps;
                if (rep.state == 0) {
                    // otaSession works out the resume point from the device's file reply, and it
                    // is sent back under code 14.
                    sendOtaOffset(otaSession.getResumeOffset(rep));
                } else {
                    onOtaError(304, "FUN_SENDER_OTA_FILE");
                }
            }
        } else if (ret.code == 14) {
            Reps reps = ret.reps;
            if (reps instanceof OTAOffsetRep) {
                // The offset echoed by the device, not the one sent, sets the packet index before
                // streaming starts.
                otaSession.setOffsetIndex(((OTAOffsetRep) reps).offset);
                sendOtaDataPacket();
            }
        } else if (ret.code == 15) {
            Reps reps = ret.reps;
            if (reps instanceof OTASendRep) {
                // Each successful OTASendRep pulls the next packet, so packets go out one per
                // device acknowledgement.
                final OTASendRep rep = (OTASendRep) reps;
                if (rep.state == 0) {
                    sendOtaDataPacket();
                } else {
                    onOtaError(304, "FUN_SENDER_OTA_UPGRADE");
                }
            }
        } else if (ret.code == 16) {
            Reps reps = ret.reps;
            if (reps instanceof OTAResultRep) {
                final OTAResultRep rep = (OTAResultRep) reps;
                if (rep.state == 0) {
                    // otaRequest.type is the value set by super.startOta, and it is reported back
                    // on completion.
                    onOtaSuccess(otaRequest.type);
                } else {
                    onOtaError(304, "TY_LOG_MSG_RESULT_FAIL");
                }
            }
        } else if (ret.code == 5) {
            Reps reps = ret.reps;
            // Unbind, DP send and reset replies are only logged; callers learn the outcome from
            // the send callbacks in the request methods.
            if (reps instanceof UnbindRep) {
                final UnbindRep rep = (UnbindRep) reps;
                L.i(TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + rep.status);
            }
        } else if (ret.code == 39) {
            Reps reps = ret.reps;
            if (reps instanceof DpsSendRep) {
                DpsSendRep rep = (DpsSendRep) reps;
                L.i(TAG, "dealWithResponse:FUN_SENDER_DPS2, sendDpsRet = " + rep.status);
            }
        } else if (ret.code == 6) {
            Reps reps = ret.reps;
            if (reps instanceof ResetRep) {
                ResetRep rep = (ResetRep) reps;
                L.i(TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + rep.status);
            }
        } else if (ret.code == 32774) {
            // Even an unparsable report is acknowledged, echoing code and sn with zeroed fields
            // and the failure flag. For example, the ack data is [0] + encodeInt(0) + [0, 0, 1].
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_DP2 parse error " + ret);
                sendDpReportAck(ret.code, ret.sn, 0, 0, 0, 0, false);
            } else {
                Reps reps = ret.reps;
                if (reps instanceof DpsReportRep) {
                    final DpsReportRep packet = (DpsReportRep) reps;
                    // The ack is queued before listeners get the report, and it copies the
                    // packet's version, sn, type and flag; dpTime 0 marks a report without its own
                    // time.
                    sendDpReportAck(ret.code, ret.sn, packet.version, packet.sn, packet.type, packet.flag, true);
                    onDpReport(packet.flag, 0, packet.bleDpResponseBean);
                }
            }
        } else if (ret.code == 32775) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP2 parse error " + ret);
                sendDpReportAck(ret.code, ret.sn, 0, 0, 0, 0, false);
            } else {
                Reps reps = ret.reps;
                if (reps instanceof TimeDpsReportRep) {
                    final TimeDpsReportRep packet = (TimeDpsReportRep) reps;
                    // Same as the plain DP report, but it forwards the device's dpTime to
                    // onDpReport.
                    sendDpReportAck(ret.code, ret.sn, packet.version, packet.sn, packet.type, packet.flag, true);
                    onDpReport(packet.flag, packet.dpTime, packet.bleDpResponseBean);
                }
            }
        } else if (ret.code == 32785) {
            // With dataConfig null the time request is dropped and this class sends no reply;
            // otherwise dataConfig receives the request's sn and a marker (0 here, 1 for code
            // 32786).
            if (ret.reps instanceof Time1ReqRep && dataConfig != null) {
                TimeSyncParam param = new TimeSyncParam(ret.sn, 0);
                dataConfig.onTimeSyncRequest(param);
            }
        } else if (ret.code == 32786) {
            if (ret.reps instanceof Time2ReqRep && dataConfig != null) {
                TimeSyncParam param = new TimeSyncParam(ret.sn, 1);
                dataConfig.onTimeSyncRequest(param);
            }
        } else if (ret.code == 35) {
            // Raw transparent-transfer payloads go straight to notifyReceive without further
            // parsing.
            if (ret.reps instanceof DataTransferRep) {
                notifyReceive(((DataTransferRep) ret.reps).value);
            }
        }
    }

    @Override
    public boolean supportsOta() {
        return true;
    }

    @Override
    public byte[] getSecretKey(int type) {
        if (type == 1) {
            return getInitKey();
        } else if (type == 2) {
            return getSessionKey();
        } else if (type == 4) {
            return getBindKey();
        } else if (type == 5) {
            return getSessionKeyEncrypted();
        }
        return null;
    }

    /**
     * Step 2: posts message 100 with a 10 s delay, asks the cloud to encrypt the device random,
     * and on success removes the message and sends the result under code 22.
     */
    private void encryptDataByServerCert(String random) {
        L.d(TAG, "step2EncryptDataByServerCert random:" + random);
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        businessApi.encryptRandom(random, new Business.ResultListener<SecurityRandomEncrypt>() {

            @Override
            public void onSuccess(BusinessResponse businessResponse, SecurityRandomEncrypt result, String apiName) {
                handler.removeMessages(100);
                sendEncryptedRandom(result);
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, SecurityRandomEncrypt result, String apiName) {
                L.e(TAG, " step2EncryptDataByServerCert onFailure() called with: getErrorCode = [" + bizResponse.getErrorCode() + "], getErrorMsg = [" + bizResponse.getErrorMsg() + "]");
                onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
            }
        });
    }

    /**
     * Step 3: the cloud checks the device certificate against authInfo.devId and returns a token.
     * The token is stored for step 4, and its hex is forwarded to the device.
     */
    private void validateDeviceCertByServer(String random) {
        L.d(TAG, "step3AuthDeviceCertByServer random:" + random);
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        businessApi.validateDeviceCert(random, authInfo.devId, new Business.ResultListener<String>() {

            @Override
            public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                L.d(TAG, "validateDeviceCertByServer bizResult:" + result);
                handler.removeMessages(100);
                deviceCertToken = result;
                sendServerRandomEncrypted(result);
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, String result, String apiName) {
                L.e(TAG, "validateDeviceCertByServer onFailure() called with: getErrorCode = [" + bizResponse.getErrorCode() + "], getErrorMsg = [" + bizResponse.getErrorMsg() + "]");
                onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
            }
        });
    }

    /**
     * Step 4: the cloud checks the device's answer using the step 3 token. Only a true result
     * completes device info with the deviceInfo kept from the first reply.
     */
    private void authServerCertEncryptData(String serverEncryptRandom) {
        L.d(TAG, "step4AuthServerCertEncryptData serverEncryptRandom:" + serverEncryptRandom);
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        businessApi.verifyServerRandom(authInfo.devId, deviceCertToken, serverEncryptRandom, new Business.ResultListener<Boolean>() {

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                L.d(TAG, "onSuccess() called wit, bizResult = [" + bizResult + "], apiName = [" + apiName + "]");
                handler.removeMessages(100);
                if (bizResult) {
                    onDeviceInfoReceived(deviceInfo);
                    deviceInfo = null;
                } else {
                    onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
                }
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                L.e(TAG, "step4AuthServerCertEncryptData onFailure() called with: getErrorCode = [" + bizResponse.getErrorCode() + "], getErrorMsg = [" + bizResponse.getErrorMsg() + "]");
                onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
            }
        });
        // Runs synchronously after the call is issued, not in a callback, so the token has already
        // been passed in and is gone before the reply arrives.
        deviceCertToken = null;
    }


    @Override
    public void fetchDeviceInfo(ConnectParams params, ResultCallback<ConnectResult> callback) {
        // The parent's fetchDeviceInfo runs first, before any key or payload is built here.
        super.fetchDeviceInfo(params, callback);

        // The payload is the current mtuSize encoded by IntegerBytesEncoder, sent under code 0
        // with sn 0.
        byte[] sessionId = IntegerBytesEncoder.encodeInt(mtuSize);
        byte[] key = null;
        byte[] randomKey = null;
        int commandKeyType = 1;

        useV4Auth = params.useBindKey;
        // The bind-key path encrypts with type 4 and no secondary key; otherwise the init key
        // (type 1) is paired with the random key as the secondary key.
        if (useV4Auth) {
            commandKeyType = 4;
            key = getBindKey();
            randomKey = null;
        } else {
            key = getInitKey();
            randomKey = getRandomKey();
        }
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(0)
                .setData(sessionId)
                .setLength(sessionId.length)
                .setKey(key)
                .setSecondaryKey(randomKey)
                .setMtu(mtuSize)
                .setKeyType(commandKeyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only a send failure reaches here; the device's reply is handled as code
                        // 0 in dealWithResponse.
                        onFetchDeviceInfoError(100010, e.getMessage());
                    }
                }).build();
        sendRequest(request);
    }

    /**
     * Posts message 100 with a 10 s delay, fetches the server certificate, and on success clears
     * the message and sends the certificate under code 21.
     */
    private void requestIdentityAuth() {
        L.d(TAG, "authIdentityAfterDeviceInfo.");
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        businessApi.requestServerCert(new Business.ResultListener<SecurityServerCert>() {

            @Override
            public void onSuccess(BusinessResponse businessResponse, SecurityServerCert result, String apiName) {
                L.d(TAG, "authIdentityAfterDeviceInfo onSuccess: getPublicKey = " + result.getPublicKey() + ", getCaSignature = " + result.getCaSignature());

                handler.removeMessages(100);
                sendServerCert(false, result);
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, SecurityServerCert result, String apiName) {
                L.e(TAG, " authIdentityAfterDeviceInfo onFailure() called with: getErrorCode = [" + bizResponse.getErrorCode() + "], getErrorMsg = [" + bizResponse.getErrorMsg());
                onFetchDeviceInfoError(123, "CONFIG_DOUBLE_AUTH_ERROR");
            }
        });
    }

    @Override
    public void startPairing(PairParam params, ResultCallback<PairResult> callback) {
        super.startPairing(params, callback);
        // The pairing payload is devId bytes, then key bytes, then uuid bytes, then zero padding.
        byte[] version = HexUtils.toBytes(authInfo.devId);
        byte[] productKeyUtf8 = HexUtils.toBytes(authInfo.key);
        byte[] uuid16 = HexUtils.toBytes(params.uuid);
        // pad the uuid field to 22 bytes
        byte[] stub = new byte[22 - uuid16.length];
        Arrays.fill(stub, (byte) 0);
        List<byte[]> data = new ArrayList<>();
        data.add(version);
        data.add(productKeyUtf8);
        data.add(uuid16);
        data.add(stub);
        byte[] pairInfo = ByteCipher.concat(data);


        XRequest pairing = null;
        // Uses params.useBindKey rather than the useV4Auth field: the session key (type 2) without
        // a bind key, the encrypted session key (type 5) with one.
        if (!params.useBindKey) {
            pairing = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(1)
                    .setData(pairInfo)
                    .setMtu(mtuSize)
                    .setLength(pairInfo.length)
                    .setKey(getSessionKey())
                    .setKeyType(2)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    })
                    .build();
        } else {
            pairing = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(1)
                    .setData(pairInfo)
                    .setMtu(mtuSize)
                    .setLength(pairInfo.length)
                    .setKey(getSessionKeyEncrypted())
                    .setKeyType(5)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    })
                    .build();
        }
        // Both callbacks are empty, so the outcome arrives only as the code 1 reply handled in
        // dealWithResponse.
        sendRequest(pairing);
    }

    @Override
    public void sendAuthRequest(TimeSyncParam param, ResultCallback<Boolean> callback) {
        // Type 0 sends the timestamp reply and type 1 sends the clock reply. A value that is not a
        // Long, or any other type, sends nothing, and callback is not called here.
        if (param.getType() == 0) {
            if (param.getValue() instanceof Long) {
                sendTimestampReply((Long) param.getValue(), param.getSn());
            }
        } else {
            if (param.getType() == 1) {
                if (param.getValue() instanceof Long) {
                    sendTimeSyncRequest((Long) param.getValue(), param.getSn());
                }
            }
        }
    }

    /**
     * Step 1 payload with a certificate: [1] + public key + CA signature, both decoded from hex.
     * Without one it is the single byte [0], sent under code 21.
     */
    private void sendServerCert(boolean noCert, SecurityServerCert cert) {
        L.d(TAG, "step1SendServerCert noCert:" + noCert);
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        byte[] sn = new byte[1];
        sn[0] = 1;
        byte[] data;
        if (!noCert) {
            byte[] publicKey = HexUtils.hexToBytes(cert.getPublicKey());
            byte[] sign = HexUtils.hexToBytes(cert.getCaSignature());
            List<byte[]> byteList = new ArrayList<>(3);
            byteList.add(sn);
            byteList.add(publicKey);
            byteList.add(sign);
            data = ByteCipher.concat(byteList);
        } else {
            data = new byte[1];
            data[0] = 0;
        }
        L.d(TAG, "step1SendServerCert() called with: cert = [" + HexUtils.bytesToHex(data) + "]");

        byte[] key;
        int commandKeyType;
        // The key type follows useV4Auth, which was set in fetchDeviceInfo, so all certificate
        // steps use the same key family as the opening request.
        if (!useV4Auth) {
            commandKeyType = 2;
            key = getSessionKey();
        } else {
            commandKeyType = 5;
            key = getSessionKeyEncrypted();
        }
        XRequest request = new CommandBuilder.Builder()
                .setCode(21)
                .setMtu(mtuSize)
                .setData(data)
                .setLength(data.length)
                .setKey(key)
                .setKeyType(commandKeyType)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        onFetchDeviceInfoError(100010, e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    /**
     * Payload is a 0 status byte followed by the cloud's encrypted value decoded from hex, sent
     * under code 22.
     */
    private void sendEncryptedRandom(SecurityRandomEncrypt result) {
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        byte[] resultByte = new byte[1];
        resultByte[0] = 0;
        byte[] data = ByteCipher.concat(resultByte, HexUtils.hexToBytes(result.getEncryptedVal()));
        L.d(TAG, "step2SendServerCertEncryptData() called with: input = [" + HexUtils.bytesToHex(data) + "]");
        byte[] realKey;
        int encryptKeyType;
        if (!useV4Auth) {
            realKey = getSessionKey();
            encryptKeyType = 2;
        } else {
            realKey = getSessionKeyEncrypted();
            encryptKeyType = 5;
        }
        XRequest request = new CommandBuilder.Builder()
                .setCode(22)
                .setMtu(mtuSize)
                .setData(data)
                .setLength(data.length)
                .setKey(realKey)
                .setKeyType(encryptKeyType)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        onFetchDeviceInfoError(100010, e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendServerRandomEncrypted(String random) {
        handler.sendEmptyMessageDelayed(100, 10 * 1000);
        // With an empty token, message 123 is sent instead of a device command, after the delayed
        // message 100 has already been posted.
        if (TextUtils.isEmpty(random)) {
            //发送服务端随机数错误
            handler.sendEmptyMessage(123);
        } else {
            byte[] data;
            byte[] input;
            byte[] resultByte = new byte[1];
            resultByte[0] = 0;
            input = HexUtils.hexToBytes(random);
            // Payload is a 0 status byte plus the cloud token decoded from hex, sent under code
            // 23.
            data = ByteCipher.concat(resultByte, input);
            L.d(TAG, "step3SendServerRandom() called with: input = [" + HexUtils.bytesToHex(data) + "]");
            byte[] realKey;
            int encryptKeyType;
            if (!useV4Auth) {
                realKey = getSessionKey();
                encryptKeyType = 2;
            } else {
                realKey = getSessionKeyEncrypted();
                encryptKeyType = 5;
            }
            XRequest request = new CommandBuilder.Builder()
                    .setCode(23)
                    .setMtu(mtuSize)
                    .setData(data)
                    .setLength(data.length)
                    .setKey(realKey)
                    .setKeyType(encryptKeyType)
                    .setCallback(new CommandCallback() {

                        @Override
                        public void onSuccess() {
                            //sendData success.
                        }

                        @Override
                        public void onError(Exception e) {
                            onFetchDeviceInfoError(100010, e.getMessage());
                        }
                    })
                    .build();
            sendRequest(request);
        }
    }

    @Override
    public void unbindDevice(final ResultCallback<Boolean> callback) {

        // An empty code 5 command. The callback reports only whether the send worked, while the
        // device's UnbindRep is only logged.
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[0])
                .setLength(0)
                .setMtu(mtuSize)
                .setKey(getSessionKeyEncrypted())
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
                .build();
        sendRequest(request);
    }

    @Override
    public void verifyDevice(DpPacker.DpPayload dpPayload, final ResultCallback<Boolean> callback) {
        L.d(TAG, "publishDps: ");
        // Rejects with 102 when any list is null or the id list is empty, before dpsSeq is
        // touched, so a rejected call uses no sequence number.
        if (dpPayload.dpIds == null || dpPayload.dpTypes == null || dpPayload.dpValues == null || dpPayload.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(102, "no dps or dps is invalid");
            }
            return;
        }
        // dpsSeq is incremented before packing, so it goes 0 to 1 on the first call; the packed
        // bytes go out under code 39.
        byte[] dps = CryptoUtil.packDps(true, ++dpsSeq, dpPayload.dpIds, dpPayload.dpTypes, dpPayload.dpValues);
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(39)
                .setData(dps)
                .setMtu(mtuSize)
                .setLength(dps.length)
                .setKey(getSessionKeyEncrypted())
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
                .build();
        sendRequest(request);
    }

    @Override
    public void reconnect(final ResultCallback<String> callback) {
        // An empty code 3 command. dealWithResponse has no code 3 branch, so the callback's empty
        // string on send success is the only result.
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(3)
                .setData(new byte[0])
                .setLength(0)
                .setMtu(mtuSize)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onError(100010, e.getMessage());
                        }
                    }
                }).build();
        sendRequest(request);
    }

    @Override
    public void forgetDevice(final ResultCallback<Boolean> callback) {
        // An empty code 6 command; the device's ResetRep is only logged, so the callback reflects
        // the send result.
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[0])
                .setLength(0)
                .setMtu(mtuSize)
                .setKey(getSessionKeyEncrypted())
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
                .build();
        sendRequest(request);
    }

    @Override
    public void startOta(ActivateRequest request, ActivateCallback callback) {
        // otaRequest is read on the next line, so super.startOta must run before the session is
        // built.
        super.startOta(request, callback);
        otaSession = new OtaV2DataModel(otaRequest.type, request.version, request.firmwareData);
        sendOtaStartRequest();
    }

    private void sendOtaStartRequest() {
        // The package type is cut to one byte and sent under code 12; the reply is handled as
        // OTAStartRep.
        byte[] packageType = {(byte) otaSession.getPackageType()};
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(12)
                .setData(packageType)
                .setMtu(mtuSize)
                .setLength(packageType.length)
                .setKey(getSessionKeyEncrypted())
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
                .build();
        sendRequest(request);
    }

    private void sendOtaFileRequest() {
        // The header comes from otaSession, built with the requested version, and is sent under
        // code 13.
        byte[] data = otaSession.buildHeaderPackage(otaRequest.version);
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(13)
                .setData(data)
                .setMtu(mtuSize)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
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
        sendRequest(request);
    }

    private void sendOtaOffset(int resumeOffset) {
        byte[] packageType = {(byte) otaSession.getPackageType()};
        // Payload is [package type] followed by the resume offset from IntegerBytesEncoder, sent
        // under code 14.
        byte[] offset = IntegerBytesEncoder.encodeInt(resumeOffset);

        byte[] data = ByteCipher.concat(packageType, offset);
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(14)
                .setData(data)
                .setMtu(mtuSize)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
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
        sendRequest(request);
    }

    private void sendOtaDataPacket() {
        // Progress is reported before the next packet is taken, so the percent shown reflects
        // packets already sent.
        onOtaPercentUpdate(otaSession.getPercent());
        L.d(TAG, "[send] sendOTAData3 percent = " + otaSession.getPercent() + "%, index = " + otaSession.getPackageIndex());

        XRequest request;
        byte[] dataPacket = otaSession.getNextPackage();
        // A null package ends the stream: the code 16 command carries just the package type, and
        // the device's OTAResultRep ends the session.
        if (dataPacket != null) {
            request = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(15)
                    .setData(dataPacket)
                    .setMtu(mtuSize)
                    .setLength(dataPacket.length)
                    .setKey(getSessionKeyEncrypted())
                    .setKeyType(5)
                    .setCallback(new CommandCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " +e.getMessage());
                            onOtaError(304, "send Error");
                        }
                    })
                    .build();
            request.setNoResponse(true);
        } else {
            byte[] data = {(byte) otaSession.getPackageType()};
            request = new CommandBuilder.Builder()
                    .setSn(0)
                    .setCode(16)
                    .setData(data)
                    .setMtu(mtuSize)
                    .setLength(data.length)
                    .setKey(getSessionKeyEncrypted())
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
    public void sendData(byte[] data, IResultCallback callback) {
        // Null or zero-length data is rejected through the callback before any request is built.
        if (data == null || data.length == 0) {
            // 数据为空
            if (callback != null) {
                callback.onError("error", "data is empty");
            }
            return;
        }

        // Sent under code 35; device replies with that code come back as DataTransferRep through
        // notifyReceive.
        XRequest request = new CommandBuilder.Builder()
                .setSn(0)
                .setCode(35)
                .setMtu(mtuSize)
                .setData(data)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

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
                            callback.onError("error", "send error");
                        }
                    }
                })
                .build();
        sendRequest(request);
    }

    // acknowledges a received DP report; the last byte is 0 on success, 1 on failure
    private void sendDpReportAck(int funId, int sn, int reportVer, int respSn, int respType, int respMessage, boolean isSuccess) {
        // Layout: [reportVer] + encodeInt(respSn) + [respType, respMessage, status]. The byte
        // casts keep only the low 8 bits, so 256 would go out as 0.
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(new byte[]{(byte) reportVer});
        bytes.add(IntegerBytesEncoder.encodeInt(respSn));
        bytes.add(new byte[]{(byte) respType, (byte) respMessage, !isSuccess ? (byte) 1 : (byte) 0});
        byte[] data = ByteCipher.concat(bytes);
        // Echoes the incoming sn and uses the incoming code as funId, so the device can match the
        // ack to its report.
        XRequest request = new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(funId)
                .setData(data)
                .setMtu(mtuSize)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        //sendData failed.
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendBooleanStatus(int funId, int sn, boolean success) {
        // One byte, 0 for success and 1 for failure, echoing the caller's sn and function code.
        byte[] data = {!success ? (byte) 1 : (byte) 0};
        XRequest request = new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(funId)
                .setData(data)
                .setMtu(mtuSize)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        //sendData failed.
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendTimestampReply(long timestamp, int sn) {
        String timeStr = String.valueOf(timestamp);
        StringBuilder sb = new StringBuilder(timeStr);
        // Left-pads the decimal string to 13 digits, so 1234 becomes "0000000001234"; longer
        // strings stay as they are.
        for (int i = timeStr.length(); i < 13; i++) {
            sb.insert(0, "0");
        }
        String resultStr = sb.toString();
        byte[] timestampBytes = HexUtils.toBytes(resultStr);
        // The padded digits go through HexUtils.toBytes, then the bytes from KeyProvider.getKey()
        // are appended, and the whole is sent under code 32785 with the request's sn.
        byte[] data = ByteCipher.concat(timestampBytes, HexUtils.hexToBytes(KeyProvider.getKey()));
        XRequest request = new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(32785)
                .setMtu(mtuSize)
                .setData(data)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        //sendData failed.
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendTimeSyncRequest(long timestamp, int sn) {
        // 年-2000（一个字节） 月1-12 日 小时0-23 分 秒0-59 星期0-6
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, and the offset below is taken for this
        // timestamp, so daylight-saving shifts are included.
        calendar.setTimeInMillis(timestamp);
        // 根据当前的时间戳，计算出时区
        final int tm_zone = TimeZone.getDefault().getOffset(timestamp);
        //基准时区
        calendar.add(Calendar.MILLISECOND, -tm_zone);
        // DAY_OF_WEEK runs 1 to 7 from Sunday, so the subtraction maps Sunday to 0.
        byte[] clockData = new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DATE),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)
        };
        // The clock bytes are followed by the same KeyProvider.getKey() bytes as the timestamp
        // reply, and sent under code 32786.
        byte[] data = ByteCipher.concat(clockData, HexUtils.hexToBytes(KeyProvider.getKey()));
        XRequest request = new CommandBuilder.Builder()
                .setSn(sn)
                .setCode(32786)
                .setMtu(mtuSize)
                .setData(data)
                .setLength(data.length)
                .setKey(getSessionKeyEncrypted())
                .setKeyType(5)
                .setCallback(new CommandCallback() {

                    @Override
                    public void onSuccess() {
                        //sendData success.
                    }

                    @Override
                    public void onError(Exception e) {
                        //sendData failed.
                    }
                })
                .build();
        sendRequest(request);
    }

    /**
     * The init key is authInfo.token decoded from hex, or an empty array when the token is empty.
     */
    private byte[] getInitKey() {
        L.i(TAG, "getSecretKey1() called");
        if (!TextUtils.isEmpty(authInfo.token)) {
            return HexUtils.hexToBytes(authInfo.token);
        } else {
            return new byte[0];
        }
    }

    /**
     * Needs srand and authKey from the device-info reply. The base is the init key when newAuthKey
     * is set, otherwise a digest of authKey's bytes, and the result is digest(base + srand).
     */
    private byte[] getSessionKey() {
        L.i(TAG, "getSecretKey2() called");
        if (authInfo.srand == null || authInfo.authKey == null) {
            return new byte[0];
        }
        byte[] secret1;
        if (authInfo.newAuthKey) {
            secret1 = getInitKey();
        } else {
            // getBytes() uses the platform default charset.
            secret1 = CryptoUtil.digest(authInfo.authKey.getBytes());
        }
        byte[] secret2 = ByteCipher.concat(secret1, authInfo.srand);
        return CryptoUtil.digest(secret2);
    }

    /**
     * The secondary key for the opening request: authInfo.randomKey decoded from hex, or an empty
     * array.
     */
    private byte[] getRandomKey() {
        if (!TextUtils.isEmpty(authInfo.randomKey)) {
            return HexUtils.hexToBytes(authInfo.randomKey);
        } else {
            return new byte[0];
        }
    }


    /**
     * Digest of authInfo.key's bytes; empty when key is empty. It does not depend on srand, so it
     * works before any device info.
     */
    private byte[] getBindKey() {
        L.i(TAG, "getSecretKey4() called");
        if (TextUtils.isEmpty(authInfo.key)) {
            return new byte[0];
        }
        byte[] secret1 = HexUtils.toBytes(authInfo.key);
        return CryptoUtil.digest(secret1);
    }

    /**
     * digest(key bytes + srand); it returns an empty array until a device-info reply has filled
     * srand, so type 5 commands sent earlier get that empty key.
     */
    private byte[] getSessionKeyEncrypted() {
        L.i(TAG, "getSecretKey5() called");
        if (TextUtils.isEmpty(authInfo.key) || authInfo.srand == null) {
            return new byte[0];
        }
        byte[] secret1 = HexUtils.toBytes(authInfo.key);
        byte[] secret2 = ByteCipher.concat(secret1, authInfo.srand);
        return CryptoUtil.digest(secret2);
    }

    @Override
    public void sendRequest(XRequest request) {
        // Fills in the default write service and characteristic only when none is set, so a
        // request that names its own target keeps it.
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(BleUuid.SERVICE);
            request.setCharacteristicUuid(BleUuid.WRITE_CHARACTERISTIC);
        }
        super.sendRequest(request);
    }
}
