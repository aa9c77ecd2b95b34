/*
 * Drives one BLE device over a packet protocol: commands are built with CommandBuilderV1, and
 * replies arrive as characteristic notifications. Pairing runs as a chain. requestDeviceInfo sends
 * a type 0 command, and the device-info reply stores the device random in pairInfo. A type 5 reply
 * or sendPair then sends the login key, and a type 1 reply marks the device paired. Built commands
 * take their key from helpers that read pairInfo, so keys stay empty until the server auth key,
 * login key and device random are set. A firmware upgrade starts with a type 12 command, after
 * which handler messages start a self-rescheduling loop that writes OtaTransfer packets to the OTA
 * characteristic.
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
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The handler, pairInfo, otaBusiness, sendRequest, the OTA state flags and the logging helpers
 * used here are not declared in this class and come from the superclass, so their lifetimes are
 * managed there.
 */
public class BleControllerV1Plus extends BaseBleController implements BleControllerApi {

    public static final String TAG = "tyble_ControllerV1_PLUS";

    /**
     * Created by startUpgrade and null until then; sendOtaData, getOtaPercent and the type 12
     * reply all read it, so they depend on an upgrade having been started first.
     */
    public OtaTransfer ota;

    /**
     * Passed to every native parse call so that a reply split across several notifications can be
     * joined; parse returns null until the pieces are complete.
     */
    public PacketJoiner parser = new PacketJoiner(this);

    /**
     * Receives raw data from the OTA notify characteristic without parsing; it is bound to the
     * device after pairing and its listener is cleared on request or by a type 10 subtype 132
     * reply.
     */
    public DataChannel dataChannel = new DataChannel();

    /**
     * Fetches server time asynchronously and forwards it in the form chosen by type; a failed
     * request is only logged, so the device gets no reply to its time request.
     */
    private void requestTime(final int type) {
        otaBusiness.requestServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                logMessage("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                logMessage("update Time = " + aLong);
                L.i(TAG, "update Time = " + aLong);
                // The server value is treated as seconds and scaled to milliseconds, e.g. 5
                // becomes 5000 ms. Type 32785 comes from subtype 129 and sends a padded timestamp,
                // while 32786 comes from subtype 130 and sends calendar fields; any other type
                // sends nothing.
                if (type == 32785) {
                    sendTimestamp(aLong * 1000L);
                } else if (type == 32786) {
                    sendDateTime(aLong * 1000L);
                }
            }
        });

    }

    /**
     * Starts the login handshake with a type 0 command. An unconfigured device first needs the
     * encrypted auth key and a random from the server, and the reply is then signed with the
     * server key (key type 1). A configured device skips the server and uses the login-key digest
     * (key type 4).
     */
    private void requestAuthKey() {
        if (pairInfo.isNoConfig()) {
            otaBusiness.getAuthKey(pairInfo.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // Clearing the server key makes getServerSecretKey, and through it
                    // getPairSecretKey, return empty arrays for the rest of this attempt.
                    pairInfo.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                    logMessage("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    logMessage("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    // A server reply that arrives after configuration has ended is dropped, so no
                    // command is sent to a device that is no longer being set up.
                    if (!isInConfig()) {
                        return;
                    }
                    // A non-empty error code means the server refused this device; its details are
                    // copied into configError for whoever handles message 114, and no command is
                    // sent.
                    if (!TextUtils.isEmpty(authKeyBean.getErrorCode())) {
                        configError = new ConfigErrorBean();
                        configError.devId = authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        // The key must be stored before the send below, because getServerSecretKey
                        // reads it back from pairInfo; the server random travels as the command's
                        // extra field.
                        pairInfo.serverAuthKey = authKeyBean.encryptedAuthKey;
                        sendCommandWithKeys(
                                getServerSecretKey(),
                                HexUtils.hexToBytes(authKeyBean.random),
                                1
                        );
                    }
                }
            });
        } else {
            sendCommandWithKeys(getLoginSecretKey(), null, 4);
        }
    }

    /**
     * Pair key (type 2) is the digest of the server key followed by the device random. It needs
     * the device-info reply to have filled srand, so before that reply it returns an empty array.
     */
    private byte[] getPairSecretKey() {
        L.d(TAG, "getSecretKey2() called");
        logMessage("[secretKey]getSecretKey2");
        // Either value missing gives an empty key instead of a digest, so callers never see a null
        // key.
        if (pairInfo.srand == null || pairInfo.authKey == null) {
            return new byte[]{};
        }
        return CryptoUtil.digest(ByteCipher.concat(getServerSecretKey(), pairInfo.srand));
    }

    /**
     * Key type 1 is the server-issued auth key decoded from hex; an empty or missing key gives an
     * empty array.
     */
    private byte[] getServerSecretKey() {
        L.d(TAG, "getSecretKey1() called");
        logMessage("[secretKey]getSecretKey1");
        if (TextUtils.isEmpty(pairInfo.serverAuthKey)) {
            return new byte[]{};
        }
        return HexUtils.hexToBytes(pairInfo.serverAuthKey);
    }

    /**
     * Key type 3 is always an empty array.
     */
    private byte[] getEmptySecretKey() {
        logMessage("[secretKey]getSecretKey3");
        return new byte[]{};
    }

    /**
     * Key type 5, used by nearly every command after login, is the digest of the login key
     * followed by the device random. It is empty if either is missing, e.g. before the device-info
     * reply has set srand.
     */
    private byte[] getSrandLoginSecretKey() {
        L.d(TAG, "getSecretKey5() called");
        logMessage("[secretKey]getSecretKey5");
        if (TextUtils.isEmpty(pairInfo.loginKey) || pairInfo.srand == null) {
            return new byte[]{};
        }
        return CryptoUtil.digest(ByteCipher.concat(HexUtils.toBytes(pairInfo.loginKey), pairInfo.srand));
    }

    /**
     * Key type 4 is the digest of the login key alone, so it is usable before the device random is
     * known; requestAuthKey relies on this for configured devices.
     */
    private byte[] getLoginSecretKey() {
        L.d(TAG, "getSecretKey4() called");
        logMessage("[secretKey]getSecretKey4");
        if (TextUtils.isEmpty(pairInfo.loginKey)) {
            return new byte[]{};
        }
        return CryptoUtil.digest(HexUtils.toBytes(pairInfo.loginKey));
    }

    /**
     * Maps a key-type number to its helper, the same numbers passed to setKeyType. Any number
     * outside 1 to 5 gives an empty key rather than an error.
     */
    @Override
    public byte[] getSecretKey(int secretKeyType) {
        if (secretKeyType == 1) {
            return getServerSecretKey();
        } else if (secretKeyType == 2) {
            return getPairSecretKey();
        } else if (secretKeyType == 3) {
            return getEmptySecretKey();
        } else if (secretKeyType == 4) {
            return getLoginSecretKey();
        } else if (secretKeyType == 5) {
            return getSrandLoginSecretKey();
        }
        return new byte[]{};
    }

    /**
     * Sends the login key to the device as a type 1 command. Its reply is a parsed type 1
     * notification, which decides whether pairing succeeded.
     */
    private void setLoginKey() {
        List<byte[]> data = new ArrayList<>();
        final byte[] uuid = HexUtils.toBytes(pairInfo.uuid);
        final byte[] loginKey = HexUtils.toBytes(pairInfo.loginKey);
        data.add(uuid);
        data.add(loginKey);
        // The payload is the device uuid bytes immediately followed by the login key bytes, and
        // the length field is their combined size.
        final byte[] combine = ByteCipher.concat(data);
        // An unconfigured device is keyed with the pair key (type 2), a configured one with the
        // random-salted login key (type 5); both need srand from the device-info reply.
        if (pairInfo.isNoConfig()) {
            sendRequest(
                    new CommandBuilderV1.Builder()
                            .setType(1)
                            .setData(combine)
                            .setLength(combine.length)
                            .setKey(getSecretKey(2))
                            .setExtra(null)
                            .setKeyType(2)
                            .setCallback(new CommandCallback() {
                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "onError: " + e.getMessage());
                                }

                                @Override
                                public void onSuccess() {
                                    L.d(TAG, "onCommandSuccess() called");
                                }
                            })
                            .build()
            );
        } else {
            sendRequest(
                    new CommandBuilderV1.Builder()
                            .setType(1)
                            .setData(combine)
                            .setLength(combine.length)
                            .setKey(getSecretKey(5))
                            .setExtra(null)
                            .setKeyType(5)
                            .setCallback(new CommandCallback() {
                                @Override
                                public void onError(Exception e) {
                                    L.e(TAG, "onError: " + e.getMessage());
                                }

                                @Override
                                public void onSuccess() {
                                    L.d(TAG, "onCommandSuccess() called");
                                }
                            })
                            .build()
            );
        }
    }

    /**
     * Sends one OTA packet per call. On a successful write it schedules itself again, so the
     * transfer proceeds one packet at a time until OtaTransfer has no more. It stops silently once
     * the OTA state is no longer active.
     */
    private void sendOtaData() {
        if (!isOtaActive()) {
            logToFile("[ota error] isOta Status = false");
            return;
        }
        final byte[] packet = ota.nextPacket();
        // Message 306 is posted on every call, including the one that sends the finish packet.
        handler.sendEmptyMessage(306);
        XRequest request;
        // A null packet means every data packet has been sent. The finish request carries the
        // final index, file length and checksum so the device can check the whole image.
        if (packet == null) {
            logToFile("[send][OVER] sendOtaData over  waiting ota return ");
            // all packets sent: close the transfer with an end packet
            final byte[] endPacket = BLEJniLib.getInstance().buildOtaFinishRequest(ota.getIndex(), ota.getFileLength(), ota.getChecksum());
            // The finish request has no success follow-up. The upgrade result comes later as a
            // BLEOtaBean notification, and only a failed write reports error 304 here.
            request = new XRequest(endPacket, new CommandCallback() {
                @Override
                public void onError(Exception e) {
                    otaErrorCode = "BLE_OTA_SEND_FAIL";
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
            logToFile("[send] sendOtaData percent = " + ota.getPercent() + "%, index = " + ota.getIndex());
            request = new XRequest(packet, new CommandCallback() {
                @Override
                public void onError(Exception e) {
                    otaErrorCode = "BLE_OTA_SEND_FAIL";
                    handler.sendEmptyMessage(304);
                }

                @Override
                public void onSuccess() {
                    // The next packet goes out 30 ms after the previous write succeeds, so writes
                    // never overlap; any write error ends the loop through message 304.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaData();
                        }
                    }, 30L);
                }
            });
        }
        // OTA packets bypass CommandBuilderV1 and its keys; they are written raw to the OTA
        // characteristic at BLOCK level.
        request.setLevel(XRequest.Level.BLOCK);
        request.setServiceUuid(BleUuid.SERVICE_UUID);
        request.setCharacteristicUuid(BleUuid.OTA_CHARACTERISTIC_UUID);
        sendRequest(request);
        // Refreshes the activity timestamp after each packet, so a long transfer keeps counting as
        // active.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Answers a timed-dp report (type 10, subtype 133). The head byte -123 is 133 when read
     * unsigned, matching that subtype, and the tag is 0 when the dp was delivered and 1 when it
     * was missing.
     */
    private void sendSwitchState(boolean success) {
        final byte[] head = new byte[]{
                -123
        };
        final byte[] tag;
        if (success) {
            tag = new byte[]{0};
        } else {
            tag = new byte[]{1};
        }
        final byte[] payload = ByteCipher.concat(head, tag);
        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(10)
                        .setData(payload)
                        .setLength(payload.length)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess() called");
                            }
                        })
                        .build()
        );
    }

    /**
     * Answers the device's subtype 129 time request with the millisecond timestamp as a
     * zero-padded decimal string, followed by the provider key.
     */
    private void sendTimestamp(long timestamp) {
        final String time = String.valueOf(timestamp);
        final StringBuilder stringBuilder = new StringBuilder(time);
        // Left-pads to 13 digits, e.g. 123456789 becomes 0000123456789; a value already 13 digits
        // or longer is left unchanged.
        for (int i = time.length(); i < 13; i++) {
            stringBuilder.insert(0, "0");
        }
        final byte[] bytes = HexUtils.toBytes(stringBuilder.toString());
        final byte[] key = HexUtils.hexToBytes(KeyProvider.getKey());
        // Head byte -127 is 129 read unsigned, the subtype this message answers.
        final byte[] head = new byte[]{
                -127
        };
        final byte[] payload = ByteCipher.concat(
                head,
                ByteCipher.concat(bytes, key)
        );
        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(10)
                        .setData(payload)
                        .setLength(payload.length)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess() called");
                            }
                        })
                        .build()
        );
    }

    /**
     * Answers the subtype 130 time request with calendar fields in the device's local time zone,
     * since Calendar.getInstance uses the default zone.
     */
    private void sendDateTime(long timestamp) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Seven one-byte fields: year minus 2000, month made one-based (Calendar January 0 becomes
        // 1), day, hour, minute, second, and weekday made zero-based (Sunday 1 becomes 0, Saturday
        // 7 becomes 6).
        final byte[] bytes = new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)
        };
        final byte[] key = HexUtils.hexToBytes(KeyProvider.getKey());
        // Head byte -126 is 130 read unsigned, the subtype this message answers.
        final byte[] head = new byte[]{
                -126
        };
        final byte[] payload = ByteCipher.concat(
                head,
                ByteCipher.concat(bytes, key)
        );
        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(10)
                        .setData(payload)
                        .setLength(payload.length)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess() called");
                            }
                        })
                        .build()
        );

    }

    /**
     * Replies with an empty type 3 command after the device reports dp data as type 3; send
     * failures are only logged.
     */
    private void sendDeviceQuery() {
        sendRequest(new CommandBuilderV1.Builder()
                        .setType(3)
                        .setData(new byte[]{})
                        .setLength(0)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess() called");
                            }
                        })
                        .build()
        );
    }

    /**
     * Builds a type 0 command with no data, so only the chosen key, its type number and the
     * optional extra bytes differ between callers; requestAuthKey is the only caller.
     */
    private void sendCommandWithKeys(byte[] secret, byte[] extra, int secretKeyType) {
        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(0)
                        .setData(new byte[]{})
                        .setLength(0)
                        .setKey(secret)
                        .setExtra(extra)
                        .setKeyType(secretKeyType)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess() called");
                            }
                        })
                        .build()
        );
    }

    /**
     * Requests a dp status report with an empty type 4 command; the data arrives later as a type 4
     * notification that is passed to stateNotifier.
     */
    @Override
    public void queryDeviceStatus() {
        sendRequest(new CommandBuilderV1.Builder()
                .setType(4)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSrandLoginSecretKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build()
        );
    }

    /**
     * Pairing here consists only of sending the login key; success or failure is known from the
     * type 1 reply.
     */
    @Override
    public void sendPair() {
        setLoginKey();
    }

    /**
     * Asks the device to accept an upgrade with a type 12 command sent at BLOCK level. The data
     * loop starts only after handler message 302 arrives with arg1 equal to 1, while the device's
     * own answer arrives as a type 12 notification.
     */
    @Override
    public void sendOtaStart() {
        OtaAnalytics.getInstance().report(pairInfo.devId, "ble_ota_v1_plus");
        logToFile("request OTA");
        sendOtaRequest(new CommandBuilderV1.Builder().setType(12)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSrandLoginSecretKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build(), true);
    }

    @Override
    public int getOtaPercent() {
        return ota.getPercent();
    }

    /**
     * Handles only the OTA start (302) and file-load failure (303) messages and passes every other
     * code to the superclass.
     */
    @Override
    public boolean handleMessage(Message message) {
        L.d(TAG, "handleMessage: msg " + message.what);
        int what = message.what;
        if (what == 302) {
            // arg1 of 1 starts the packet loop and records the start time; any other value ends
            // the upgrade with an unknown error.
            if (message.arg1 == 1) {
                startTime = System.currentTimeMillis();
                sendOtaData();
            } else {
                otaErrorCode = "BLE_OTA_UNKNOWN";
                handler.sendEmptyMessage(304);
            }
        } else if (what == 303) {
            otaErrorCode = "BLE_OTA_FILE_LOAD_FAIL";
            handler.sendEmptyMessage(304);
        } else {
            return super.handleMessage(message);
        }
        // Both handled cases return false, as the superclass path decides its own return value.
        return false;
    }

    /**
     * Sends an empty type 6 command. The callback reports only whether the write succeeded; on
     * success the controller is released after 1000 ms, and on a failed write it is released at
     * once.
     */
    @Override
    public void removeDevice(IResultCallback iControlCallback) {
        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(6)
                        .setData(new byte[]{})
                        .setLength(0)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                                iControlCallback.onError("error", "cmd send error");
                                // A failed write is still reported as possibly successful, because
                                // the device may have received the command before the error.
                                updateState(false, "cmd send error ,maybe success");
                                release();
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess: ");
                                iControlCallback.onSuccess();
                                updateState(true, "");
                                // The delay gives the write time to complete before the connection
                                // resources are freed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        release();
                                    }
                                }, 1000L);

                            }
                        })
                        .build()
        );
    }

    /**
     * Publishes dp values as a type 2 command. The callback reports the write result only; the
     * device's type 2 reply is just logged.
     */
    @Override
    public void sendDps(String devId, String dps, IResultCallback iControlCallback) {
        L.d(TAG, "sendDps() called with: devId = [" + devId + "], dps = [" + dps + "], iControlCallback = [" + iControlCallback + "]");
        logMessage("[1.0publish] dps = " + dps);
        // Dp writes are refused while an upgrade is active so they do not interleave with OTA
        // packets.
        if (isOtaActive()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            logMessage("[send][error]now is upgrade ota");
            return;
        }
        final DpPacker.DpPayload parse = DpPacker.pack(0, devId, dps);
        final List<Integer> dpIdList = parse.dpIds;
        // Any null list or an empty id list fails fast with an error and sends nothing.
        if (dpIdList == null || parse.dpTypes == null || parse.dpValues == null || dpIdList.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            logMessage("[1.0publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");
            return;
        }
        // Builds parallel arrays indexed like dpValues, e.g. two dps give two data arrays and two
        // lengths, which the native builder matches with the id and type arrays.
        final byte[][] dpDatas = new byte[parse.dpValues.size()][];
        final int[] dpLens = new int[parse.dpValues.size()];
        for (int i = 0; i < parse.dpValues.size(); i++) {
            dpDatas[i] = parse.dpValues.get(i).getData();
            dpLens[i] = parse.dpValues.get(i).getLen();
        }

        // The native library encodes ids, types, lengths and data into one payload; its length
        // becomes the command length field.
        final byte[] payload = BLEJniLib.getInstance().buildDpPayload(DpEncoder.toArray(parse.dpIds), DpEncoder.toArray(parse.dpTypes), dpLens, dpDatas);

        sendRequest(
                new CommandBuilderV1.Builder()
                        .setType(2)
                        .setData(payload)
                        .setLength(payload.length)
                        .setExtra(null)
                        .setKey(getSrandLoginSecretKey())
                        .setKeyType(5)
                        .setCallback(new CommandCallback() {
                            @Override
                            public void onError(Exception e) {
                                L.e(TAG, "onError: " + e.getMessage());
                                iControlCallback.onError("error", e.getMessage());
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "onCommandSuccess: ");
                                iControlCallback.onSuccess();
                            }
                        })
                        .build()
        );
        // Updated when the write is queued, not when it completes.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Applies BLOCK or NORMAL priority before queueing; sendOtaStart is the only caller and always
     * passes true.
     */
    private void sendOtaRequest(XRequest xRequest, boolean isBlock) {
        if (isBlock) {
            xRequest.setLevel(XRequest.Level.BLOCK);
        } else {
            xRequest.setLevel(XRequest.Level.NORMAL);
        }
        sendRequest(xRequest);
    }

    /**
     * A new transfer is created only when no upgrade is running, so a repeated call during an
     * upgrade keeps the current packet position. The rest of the start-up is done by the
     * superclass.
     */
    @Override
    public void startUpgrade(String otaPath, int secureOtaFlag, String channel, OnBleUpgradeListener upgradeListener) {
        if (!isOtaActive()) {
            ota = new OtaTransfer(handler, otaPath);
        }
        super.startUpgrade(secureOtaFlag, channel, upgradeListener);
    }

    /**
     * Same type 4 query as the overload above, but the callback reports the write result; the
     * status data still arrives separately as a type 4 notification.
     */
    @Override
    public void queryDeviceStatus(IResultCallback iControlCallback) {
        sendRequest(new CommandBuilderV1.Builder()
                .setType(4)
                .setData(new byte[]{})
                .setLength(0)
                .setExtra(null)
                .setKey(getSrandLoginSecretKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        iControlCallback.onError("error", e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                        iControlCallback.onSuccess();
                    }
                })
                .build()
        );
    }

    /**
     * Raw data sending is not supported: a non-null callback always gets an error and a null
     * callback is ignored.
     */
    @Override
    public void sendData(byte[] data, IResultCallback callback) {
        if (callback != null) {
            callback.onError("error", "not support");
        }
    }

    @Override
    public void setDataChannelListener(DataChannelListener dataChannelListener) {
        dataChannel.setListener(dataChannelListener);
    }

    @Override
    public void stopDataChannel() {
        dataChannel.setListener(null);
    }

    @Override
    public void logStatus() {
        dataChannel.logStatus();
    }

    /**
     * Device info comes from the device's reply to the type 0 command that requestAuthKey sends.
     */
    @Override
    public void requestDeviceInfo() {
        requestAuthKey();
    }

    /**
     * Handles every incoming notification. Data from the OTA notify characteristic goes straight
     * to the data channel; anything else is parsed by native code, and each result class is
     * reduced to a type and a result code before dispatch.
     */
    @Override
    public void onNotificationReceived(final UUID serviceUuid, final UUID characterUuid, final byte[] data) {
        // This early return keeps data-channel traffic away from the native parser and its packet
        // joiner.
        if (BleUuid.OTA_NOTIFY_CHARACTERISTIC_UUID.equals(characterUuid)) {
            dataChannel.onData(data);
            return;
        }
        L.d(TAG, "onCharacteristicChanged.... bytes " + HexUtils.bytesToHex(data));
        logMessage("receive:[" + HexUtils.bytesToHex(data) + "]");
        // A null result means the notification was only part of a message; the joiner keeps it
        // until the rest arrives.
        Object parsedResult = BLEJniLib.getInstance().parse(data, parser);
        if (parsedResult == null) {
            L.i(TAG, "onNotificationReceived: wait for next package");
            return;
        } else {
            L.d(TAG, "onCharacteristicChanged  .... ret " + parsedResult.toString());
            logMessage("Parse:[" + parsedResult.toString() + "]");
        }
        // Both start at -1, so an unrecognised result class reaches no case of the switch below
        // and is ignored.
        int parsedType = -1;
        int normalRet = -1;
        BLEDevInfoBean devInfo = null;
        if (parsedResult instanceof BLEDevInfoBean) {
            devInfo = (BLEDevInfoBean) parsedResult;
            parsedType = 0;
        } else if (parsedResult instanceof NormalResponseBean) {
            final NormalResponseBean res = (NormalResponseBean) parsedResult;
            parsedType = res.getType();
            normalRet = res.getData();
        } else if (parsedResult instanceof ExtTypeResponseBean) {
            final ExtTypeResponseBean ext = (ExtTypeResponseBean) parsedResult;
            parsedType = ext.type;
            normalRet = ext.subType;
        } else if (parsedResult instanceof TimeDpResponseBean) {
            final TimeDpResponseBean timeDpResponseBean = (TimeDpResponseBean) parsedResult;
            parsedType = timeDpResponseBean.type;
            normalRet = timeDpResponseBean.subType;
        } else if (parsedResult instanceof BLEDpResponseBean) {
            BLEDpResponseBean bleDpResponseBean = (BLEDpResponseBean) parsedResult;
            parsedType = bleDpResponseBean.getType();
        } else if (parsedResult instanceof NormalResponseSecretBean) {
            final NormalResponseSecretBean response = (NormalResponseSecretBean) parsedResult;
            parsedType = response.getType();
            final byte[] data1 = response.getData();
            // The first byte is read unsigned, e.g. byte -1 becomes 255; empty or null data leaves
            // the result at -1.
            if (data1 != null && data1.length != 0) {
                normalRet = data1[0] & 0x000000FF;
            }
        } else if (parsedResult instanceof BLEOtaBean) {
            BLEOtaBean bleOtaBean = (BLEOtaBean) parsedResult;
            L.d(TAG, "notify BLEOtaBean   .... status " + bleOtaBean.getStatus());
            logToFile("notify BLEOtaBean   .... status " + bleOtaBean.getStatus());
            // Status 0 reports success with message 305. Status 1 and every other status end the
            // upgrade as failed with message 304.
            switch (bleOtaBean.getStatus()) {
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
            // OTA results are fully handled here and skip the type dispatch.
            return;
        } else if (parsedResult instanceof OTA2AccessBean) {
            OTA2AccessBean access = (OTA2AccessBean) parsedResult;
            parsedType = access.getType();
            normalRet = access.getStatus();
        } else if (parsedResult instanceof OTA2IndexBean) {
            OTA2IndexBean index = (OTA2IndexBean) parsedResult;
            parsedType = index.getType();
            normalRet = index.getStatus();
        }

        L.d(TAG, "type  " + parsedType + "  normalRet " + normalRet);

        switch (parsedType) {
            case 12:
                // The device's answer to sendOtaStart: 0 selects transfer mode 1, and any other
                // code ends the upgrade with a device-state error.
                if (normalRet == 0) {
                    logToFile("[start][WARNING] upgrade start OTA 1.0 function");
                    ota.setMode(1);
                } else {
                    logToFile("[start][ERROR] upgrade reject. ret = " + String.valueOf(normalRet));
                    otaErrorCode = "BLE_OTA_DEVICE_STATE_FAIL";
                    handler.sendEmptyMessage(304);
                }
                break;
            case 5:
                L.d(TAG, "type  FRM_PWD_SET_RESP " + parsedType + "  normalRet " + normalRet);
                // A zero result moves pairing on by sending the login key; any other code reports
                // failure with message 115.
                if (normalRet == 0) {
                    setLoginKey();
                } else {
                    handler.sendEmptyMessage(115);
                    logMessage("[ERROR] login key set error, ret = " + normalRet);
                }
                break;
            case 0:
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + parsedType + "  normalRet " + normalRet);
                // Stores the versions, the device random and the auth key that the pair and
                // salted-login keys depend on. Only a BLEDevInfoBean fills devInfo, so a type 0
                // from another result class does nothing here.
                if (devInfo != null) {
                    pairInfo.dv = devInfo.getDeviceVersionString();
                    pairInfo.pv = devInfo.getProtocalVersionString();
                    pairInfo.srand = devInfo.getRandom();
                    pairInfo.authKey = devInfo.getAuthKeyHexString();
                    pairInfo.newAuthKey = true;
                    // Unconfigured and configured devices continue on different handler paths, 102
                    // and 117.
                    if (pairInfo.isNoConfig()) {
                        handler.sendEmptyMessage(102);
                    } else {
                        handler.sendEmptyMessage(117);
                    }
                }

                break;
            case 1:
                L.d(TAG, "type  PAIR_RESP " + parsedType + "  normalRet " + normalRet);
                // On success the data channel is bound to this device before message 108 is
                // posted; any other code posts 107.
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
            case 2:
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;
            case 3:
                // Dp data reported by the device is forwarded with time 0 and then answered with
                // sendDeviceQuery; the answer is sent even when the result is not a dp bean.
                if (parsedResult instanceof BLEDpResponseBean) {
                    stateNotifier.send(0, (BLEDpResponseBean) parsedResult);
                }
                sendDeviceQuery();
                break;
            case 4:
                if (parsedResult instanceof BLEDpResponseBean) {
                    stateNotifier.send(0, (BLEDpResponseBean) parsedResult);
                }
                break;
            // Posts message 112 for any type 6 reply, whatever its result code.
            case 6:
                handler.sendEmptyMessage(112);
                break;
            // Type 10 replies carry their subtype in normalRet: 129 and 130 ask for time in two
            // formats, 132 clears the data-channel listener, and 133 delivers a timed dp.
            case 10: {
                //返回的是附加分类
                switch (normalRet) {
                    case 129:
                        requestTime(32785);
                        break;
                    case 130:
                        requestTime(32786);
                        break;
                    case 132:
                        dataChannel.setListener((DataChannelListener) null);
                        break;
                    case 133:
                        // A timed dp is forwarded with its own time value and acknowledged as
                        // delivered; if it carries no dp bean, a failure acknowledgement is sent
                        // instead.
                        if (parsedResult instanceof TimeDpResponseBean) {
                            TimeDpResponseBean dpTimeResponseResult = (TimeDpResponseBean) parsedResult;
                            int dpTime = dpTimeResponseResult.dpTime;
                            BLEDpResponseBean dpResponseBean = dpTimeResponseResult.dpResponseBean;
                            if (dpResponseBean != null) {
                                stateNotifier.send(dpTime, dpResponseBean);
                                sendSwitchState(true);
                            } else {
                                sendSwitchState(false);
                            }
                        }
                        break;
                    default:
                        L.e(TAG, "onNotificationReceived: unhandled subtype  = " + normalRet);
                        break;
                }
                break;
            }
            default:
                break;
        }

    }

}
