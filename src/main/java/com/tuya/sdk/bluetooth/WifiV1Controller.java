/*
 * Provisions a Bluetooth LE device onto Wi-Fi and then waits for the cloud to report it as
 * activated. startTask reads ssid, password and token from the bound params and calls startConfig,
 * which arms an overall timeout and connects. After the GATT characteristics are checked and
 * notifications are on, the code sends a key-exchange command (0xE0), derives a session key from
 * the device's reply, and sends the encrypted Wi-Fi JSON (0xE1). Once the device accepts, it
 * disconnects and polls the token check until a device is online, then fetches, binds and reports
 * it. Every failure and every success goes through notifyError or notifySuccess, which reset
 * configStatus and clear all pending handler work.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.analysis.BleWifiStatHelper;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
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
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class WifiV1Controller implements BleController {
    public static final String TAG = "tyble_WifiV1Controller";
    /**
     * configStatus holds only these two values; STATUS_CONFIG_ING makes startTask return early,
     * and STATUS_IDLE makes late network callbacks exit without acting.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONFIG_ING = 1;
    /**
     * Filled by bindPairInfo; its address is used for every connect, notify, write, RSSI read and
     * disconnect, and its params carry the Wi-Fi inputs that startTask reads.
     */
    public PairBean pairBean;
    /**
     * Derived from the device's 0xE0 reply in handleNotifyPacket and then used to encrypt the
     * Wi-Fi info and decrypt the 0xE1 reply; it stays null until the reply arrives.
     */
    public byte[] sessionKey;
    /**
     * Remaining 20-byte chunks of the current command; writeData's success callback takes the head
     * of the list so that chunks go out one at a time in order.
     */
    public List<byte[]> pendingPackets; // packets waiting to be sent
    /**
     * Used both as the wait before the first config command and as the interval between result
     * polls.
     */
    public static final long RETRY_DELAY_MS = 2 * 1000L;
    public static final long DISCONNECT_DELAY_MS = 4 * 1000L;
    /**
     * Overall bound armed in startConfig; when it fires, notifyError runs with code "106" unless
     * success or an earlier error has already cleared the handler.
     */
    public static final long CONFIG_TIMEOUT_MS = 80 * 1000L;
    // 6-byte key (placeholder)
    public static byte[] defaultKey = new byte[]{0, 0, 0, 0, 0, 0};
    public static byte[] zeroIv = new byte[]{};
    /**
     * Copy-on-write, so listeners may be added while notifyError or notifySuccess is iterating.
     */
    public final List<DeviceEventListener> configListeners = new CopyOnWriteArrayList<>();
    /**
     * Copied from the params in startTask; the token is reused for stats and for the cloud token
     * check.
     */
    public String token = "";
    public String ssid = "";
    public String password = "";

    /**
     * Bytes still expected for the notification message being reassembled; zero or below means the
     * message is complete.
     */
    public int remainingBytes = 0;
    /**
     * Raw notification frames of the current message, header frame first, concatenated once
     * remainingBytes drops to zero or below.
     */
    public List<byte[]> receivedBuffer = new ArrayList<>();
    /**
     * Atomic so that isInConfig and the callbacks read a consistent value across the BLE callback
     * and main-looper threads.
     */
    public AtomicInteger configStatus = new AtomicInteger(STATUS_IDLE);
    /**
     * Set just before notifyError so that the failure stats record which step failed; startConfig
     * clears it.
     */
    public String errorCode = "";
    /**
     * Set only when the token check returns error devices, and passed to listeners in notifyError.
     */
    public ConfigErrorBean errorDetail;

    /**
     * Refreshed at the connect result, at disconnectAndRetry and on success; getLastActiveTime
     * returns it.
     */
    public long lastUpdateTime = 0;
    /**
     * Runs every delayed step on the main looper, so removeCallbacksAndMessages(null) in the
     * notify methods cancels the timeout and all pending retries at once.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public UUID serviceUuid = OtaConstants.SERVICE_UUID;
    public UUID writeCharUuid = OtaConstants.WRITE_CHARACTER_UUID;
    public UUID notifyCharUuid = OtaConstants.NOTIFY_CHARACTER_UUID;

    /**
     * Used by notifySuccess to report how many whole seconds the configuration took.
     */
    public long configStartTime = 0;
    /**
     * A single shared instance, so that every poll re-posts the same Runnable and the handler
     * clear removes it.
     */
    public Runnable checkResultTask = new Runnable() {
        @Override
        public void run() {
            checkResult();
        }
    };
    public BleBusiness tokenChecker = new BleBusiness();

    public WifiV1Controller() {
        pairBean = new PairBean();

    }


    @Override
    public void queryDeviceStatus(IResultCallback iResultCallback) {
        // Delegates to removeDevice, which answers with a "not support" error.
        removeDevice(iResultCallback);
    }

    @Override
    public void sendData(byte[] bytes, IResultCallback iResultCallback) {
        if (iResultCallback != null) {
            iResultCallback.onError("error", "not support");
        }
    }

    @Override
    public void bindPairInfo(boolean isCentral, boolean isEncrypted, String macAddress,
                             int deviceType, String loginKey, String devId, String uuid, String productId,
                             String devName, boolean isBind, boolean isShare, Map<String, Object> params) {
        // Must run before startTask, because startTask reads address and params from pairBean;
        // isPaired is true only when a non-empty devId is given.
        pairBean.address = macAddress;
        pairBean.deviceType = deviceType;
        pairBean.loginKey = loginKey;
        pairBean.devId = devId;
        pairBean.isPaired = !TextUtils.isEmpty(devId);
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = devName;
        pairBean.params = params;
        pairBean.isBind = isBind;
        pairBean.isShare = isShare;
    }

    @Override
    public void setDataChannelListener(DataChannelListener dataChannelListener) {
        // Fails at once; the listener must not be null.
        dataChannelListener.onFail(-1, "not support");
    }

    @Override
    public void sendDps(String s, String s1, IResultCallback iResultCallback) {
        iResultCallback.onError("error", "not support");
    }

    @Override
    public void startTask() {
        L.d(TAG, "connectDevice() called " + this + ",address = " + pairBean.address);
        // Prevents a second start while a configuration is running, which would otherwise
        // reconnect and arm a second timeout.
        if (configStatus.get() == STATUS_CONFIG_ING) {
            L.e(TAG, "connectDevice: already for STATUS_CONFIG_ING");
            return;
        }
        String ssid = "";
        String password = "";
        String token = "";
        String mac;
        // The values are cast straight from the params map, so each one must be a String or null.
        if (pairBean.params != null) {
            ssid = (String) pairBean.params.get("ssid");
            password = (String) pairBean.params.get("password");
            token = (String) pairBean.params.get("token");
            mac = (String) pairBean.params.get("mac");
        }
        //说明参数有问题
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(token)) {
            notifyError("param error");
            return;
        }

        this.token = token;
        this.ssid = ssid;
        this.password = password == null ? "" : password;
        // With no address the call only logs: the status stays idle and no listener is notified.
        if (TextUtils.isEmpty(pairBean.address)) {
            L.e(TAG, "checkAddress: address is null,");
        } else {
            startConfig();
        }
    }

    @Override
    public void removeDevice(IResultCallback iResultCallback) {
        iResultCallback.onError("error", "not support");
    }

    @Override
    public BLEDpResponseBean getDpResponseBean() {
        return new BLEDpResponseBean();
    }

    @Override
    public boolean isPaired() {
        return false;
    }

    @Override
    public int readRssi(BleRssiListener bleRssiListener) {
        // The result comes back asynchronously, with code 0 meaning success; the returned 0 does
        // not depend on the read.
        BleConnectionManager.getInstance().getClient().readRssi(pairBean.address, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                if (bleRssiListener != null) {
                    bleRssiListener.onResult(code == 0, data);
                }
            }
        });
        return 0;
    }

    @Override
    public void disconnect2() {
        BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void startUpgrade(String sysType, int osMode, String version, OnBleUpgradeListener onBleUpgradeListener) {
        onBleUpgradeListener.onFail("error", "not support");
    }

    @Override
    public int getDeviceType() {
        return pairBean.deviceType;
    }

    @Override
    public void addDataListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void stopActivator() {
    }

    @Override
    public void addConfigListener(DeviceEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    @Override
    public void removeConfigListener(DeviceEventListener listener) {

    }

    @Override
    public void removeDataListener(OnBleDataTransferListener listener) {

    }

    @Override
    public void cancel() {
        // Reports the cancel through the normal failure path with code "100", which also
        // disconnects and drops pending timers.
        this.errorCode = "100";
        notifyError("cancel config");
    }

    @Override
    public String getDevId() {
        return pairBean.devId;
    }

    @Override
    public long getLastActiveTime() {
        return lastUpdateTime;
    }

    @Override
    public boolean isInConfig() {
        return configStatus.get() == STATUS_CONFIG_ING;
    }

    @Override
    public void logStatus() {

    }

    @Override
    public String getUuid() {
        return pairBean.uuid;
    }

    @Override
    public String getDevName() {
        return pairBean.devName;
    }

    @Override
    public void onControllerUpdate(ControllerBean controllerBean) {
    }

    @Override
    public void flushState() {

    }

    /**
     * Checked at the top of the asynchronous cloud callbacks, so results that arrive after an
     * error, cancel or success are ignored.
     */
    private boolean isIdle() {
        return configStatus.get() == STATUS_IDLE;
    }

    /**
     * The status is set before anything asynchronous starts, so a second startTask is rejected
     * from here on.
     */
    private void startConfig() {
        configStatus.set(STATUS_CONFIG_ING);
        errorCode = "";
        configStartTime = System.currentTimeMillis();
        lastUpdateTime = System.currentTimeMillis();
        BleWifiStatHelper.INSTANCE.startBleWifiConfigRecord(token, false);
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token");
        BleWifiStatHelper.INSTANCE.onConfigStatEventStart(token, false);
        // The connect retries up to 3 times with a 10 s timeout, and service discovery retries up
        // to 3 times with 3 s each; all of this runs within the 80 s overall timeout.
        BleConnectOptions bleConnectOptions = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();
        // 连接 device
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorCode = "106";
                notifyError("time out");
            }
        }, CONFIG_TIMEOUT_MS);
        BleConnectionManager.getInstance().getClient().connect(pairBean.address, bleConnectOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                handleConnectResult(code, data);
            }
        });
    }

    /**
     * Any non-zero code, a missing service or a missing characteristic ends the configuration with
     * a distinct error code; only a full match goes on to subscribe.
     */
    private void handleConnectResult(int code, BleGattProfile data) {
        lastUpdateTime = System.currentTimeMillis();
        if (code == 0) {
            BleGattService service = data.getService(serviceUuid);
            if (service == null) {
                errorCode = "101";
                notifyError("pro file is null");
                return;
            }
            List<BleGattCharacter> characters = service.getCharacters();
            boolean isWriteSuccess = false;
            boolean isNotifySuccess = false;
            // Both the write and the notify characteristic must appear somewhere in the service;
            // their order does not matter.
            for (BleGattCharacter character : characters) {
                if (character.getUuid().equals(writeCharUuid)) {
                    isWriteSuccess = true;
                } else if (character.getUuid().equals(notifyCharUuid)) {
                    isNotifySuccess = true;
                }
            }
            if (isWriteSuccess && isNotifySuccess) {
                // 发送 two_phase
                // 1. 订阅 Notify
                subscribeNotify();
            } else {
                errorCode = "102";
                notifyError("character error");
            }

        } else {
            errorCode = "101";
            notifyError("connect error");
        }

    }

    /**
     * Notifications can arrive in several frames; this callback reassembles them and passes each
     * full message to handleNotifyPacket.
     */
    private void subscribeNotify() {
        BleConnectionManager.getInstance().getClient().notify(pairBean.address, serviceUuid, notifyCharUuid, new BleNotifyResponse() {
            @Override
            public void onNotify(String address, UUID service, UUID character, byte[] value) {
                L.d(TAG, "onNotify() called with: value = [" + HexUtils.bytesToHex(value) + "]");
                // A frame with 0xE0 or 0xE1 at index 3 starts a new message and drops any partial
                // one; other frames count only while bytes are still expected.
                if (value.length> 5){
                    int first  =  value[3] & 0xff;
                    if (first  == 0xE0){
                        // header + len (1byte) + len(2byte) + pos + crc
                        int dataLen = ((value[4] & 0xFF) << 8) + (value[5] & 0xFF) + 1;
                        byte[] content = PacketBuilder.slice(value,6, dataLen);
                        remainingBytes =  dataLen - content.length;
                        receivedBuffer.clear();
                        receivedBuffer.add(value);
                    } else if (first  == 0xE1){
                        // header + len (1byte) + len(2byte) + pos + crc
                        int dataLen = ((value[4] & 0xFF) << 8) + (value[5] & 0xFF) + 1;
                        byte[] content = PacketBuilder.slice(value,6, dataLen);
                        remainingBytes =  dataLen - content.length;
                        receivedBuffer.clear();
                        receivedBuffer.add(value);
                    } else {
                        // Continuation frames subtract their full length, so a 20-byte frame
                        // following the example above leaves -1, which completes the message.
                        if (remainingBytes > 0){
                            receivedBuffer.add(value);
                            remainingBytes -= value.length;
                        }
                    }
                } else {
                    if (remainingBytes > 0){
                        receivedBuffer.add(value);
                        remainingBytes -= value.length;
                    }
                }
                // Fires once a message is complete; resetting remainingBytes to 0 keeps a later
                // stray frame from being counted as part of it.
                if (remainingBytes <= 0 && receivedBuffer.size() > 0){
                    byte[] totalData = ByteCipher.concat(receivedBuffer);
                    receivedBuffer.clear();
                    handleNotifyPacket(totalData);
                    remainingBytes = 0;
                }

            }

            @Override
            public void onResponse(int i) {
                // Code 0 means notifications are on, and only then is the first command scheduled,
                // so the device's reply cannot be missed.
                if (i == 0) {
                    //2. 发送 config
                    scheduleConfigCommand();
                } else {
                    errorCode = "103";
                    notifyError(" notify error");
                }
            }
        });
    }

    /**
     * Sends the 0xE0 command RETRY_DELAY_MS after the subscription succeeds.
     */
    private void scheduleConfigCommand() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendConfigCommand();
            }
        }, RETRY_DELAY_MS);
    }

    /**
     * Frame layout: an empty reserved part, a packet-type byte, the command byte 0xE0, the encoded
     * payload length, the encrypted default key, and a one-byte checksum.
     */
    private void sendConfigCommand() {
        int packetType = 0;
        int commandCode = 0xE0;
        byte[] headerBytes = new byte[]{(byte) packetType};
        byte[] cmdBytes = new byte[]{(byte) commandCode};
        List<byte[]> allData = new ArrayList<>();
        allData.add(new byte[0]); // reserved
        allData.add(headerBytes);
        allData.add(cmdBytes);
        byte[] encryKey = BleCrypto.encrypt(defaultKey, zeroIv);
        allData.add(IntegerBytesEncoder.encodeShort(encryKey.length));
        allData.add(encryKey);
        byte[] pedata = ByteCipher.concat(allData);
        int channel = 0;
        // The checksum is the sum of all unsigned bytes mod 256; for example, bytes summing to 499
        // give 243 (0xF3).
        for (byte b : pedata) {
            channel += b & 0xFF;
        }
        channel = channel % 256;

        byte[] cmd = ByteCipher.concat(pedata, new byte[]{(byte) channel});
        L.d(TAG, "config: cmd = " + HexUtils.bytesToHex(cmd));
        sendChunked(cmd);
    }

    /**
     * Commands longer than 20 bytes are split and sent one chunk per confirmed write; shorter ones
     * go out in a single write.
     */
    private void sendChunked(byte[] cmd) {
        if (cmd.length > 20) {
            byte[][] split = ByteUtil.splitBytes(cmd, 20);
            pendingPackets = new ArrayList<>(Arrays.asList(split));
            sendNextChunk();
        } else {
            writeData(cmd);
        }
    }

    /**
     * Does nothing when the list is empty or null, which is how a single unchunked write ends the
     * chain.
     */
    private void sendNextChunk() {
        if (pendingPackets != null && pendingPackets.size() > 0) {
            writeData(pendingPackets.remove(0));
        }
    }

    /**
     * A failed write stops the chain and fails the configuration, and the frame is logged; a
     * success moves on to the next chunk, if any.
     */
    private void writeData(final byte[] cmd) {
        L.d(TAG, "sendPeData: write = " + HexUtils.bytesToHex(cmd));
        BleConnectionManager.getInstance().getClient().write(pairBean.address, serviceUuid, writeCharUuid, cmd, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.d(TAG, "onResponse: code = " + code);
                if (code == 0) {
                    sendNextChunk();
                } else {
                    notifyError("send per data Error " + HexUtils.bytesToHex(cmd));
                }
            }
        });
    }

    private void handleNotifyPacket(byte[] value) {
        // Too-short messages are dropped silently, leaving the overall timeout to end the flow.
        if (value.length < 5) {
            return;
        }
        int first = value[3] & 0xFF;
        if (first == 0xE0) {
            // The big-endian length from bytes 4 and 5 selects the content that starts at byte 6;
            // for example, 0x00 and 0x10 select 16 bytes.
            int dataLen = ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
            byte[] content = PacketBuilder.slice(value,6, dataLen);
            content = BleCrypto.decrypt(content, zeroIv);
            content =  xorBytes(content);
            // The decrypted and XOR-ed reply is concatenated with zeroIv and fed to deriveKey,
            // which fills the 16-byte session key used for the rest of the exchange.
            sessionKey = new byte[16];
            SessionKeyUtil.deriveKey(ByteCipher.concat(content, zeroIv), sessionKey);
            // The Wi-Fi info is sent a second later on the main looper, not from inside the notify
            // callback.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendWifiInfo();
                }
            }, 1000);
        } else if (first == 0xE1) {
            int dataLen = ((value[4] & 0xFF) << 8) | (value[5] & 0xFF);
            byte[] content = PacketBuilder.slice(value,6, dataLen);
            content = BleCrypto.decrypt(content, sessionKey);

            L.e(TAG, "parase 0xE1 onNotify: data = " + HexUtils.bytesToHex(content));
            // A decrypted reply of exactly one zero byte means the device accepted the Wi-Fi info;
            // any other content fails with "107".
            if (Arrays.equals(content, new byte[]{0})){
                disconnectAndRetry();
            } else {
                errorCode = "107";
                notifyError("parse not right");
            }
        }
    }

    /**
     * The output is always 6 bytes: each content byte is XOR-ed with the defaultKey byte at the
     * same index, and positions beyond the content stay zero.
     */
    private  byte[] xorBytes(byte[] content) {
        byte[] newData = new byte[6];
        for (int i = 0; i < content.length; i++) {
            newData[i] = (byte) (content[i] ^ defaultKey[i]);
        }
        return newData;
    }

    /**
     * The device is released so that it can join Wi-Fi, and cloud polling starts after
     * DISCONNECT_DELAY_MS.
     */
    private void disconnectAndRetry() {
        lastUpdateTime = System.currentTimeMillis();
        BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
        mainHandler.postDelayed(checkResultTask, DISCONNECT_DELAY_MS);
    }

    /**
     * Polls the cloud every RETRY_DELAY_MS until a device is online, the token expires, the device
     * reports errors, or the overall timeout fires.
     */
    private void checkResult() {
        L.i(TAG, "checkResult: ");
        // check token
        String tmpToken = this.token;
        // Tokens of ten or more characters are cut to characters 2 to 9; for example,
        // "AB12345678XYZ" becomes "12345678". Shorter tokens are sent whole.
        if (tmpToken.length() >= 10) {
            tmpToken = tmpToken.substring(2, 10);
        }
        tokenChecker.checkToken(tmpToken, new Business.ResultListener<ConfigDevResp>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigDevResp result, String apiName) {
                // A callback that comes back after the flow has ended is ignored.
                if (isIdle()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("token_failure");
                // Only the "EXPIRE" error code ends the configuration; any other failure is polled
                // again.
                if (!TextUtils.equals(bizResponse.getErrorCode(), "EXPIRE")) {
                    // Still retry, continue!
                    mainHandler.postDelayed(checkResultTask, RETRY_DELAY_MS);
                } else {
                    errorCode = "108";
                    notifyError("token check error msg = " + bizResponse.getErrorMsg() + ", code = " + bizResponse.getErrorCode());
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigDevResp result, String apiName) {
                if (isIdle()) {
                    return;
                }
                // The first error device's detail is what listeners receive, with code "114".
                if (!result.getErrorDevices().isEmpty()) {
                    errorDetail = result.getErrorDevices().get(0);
                    errorCode = "114";
                    notifyError(errorDetail.errorMsg);
                    return;
                }
                ArrayList<GwDevResp> gwDevRespList = result.getSuccessDevices();
                if (gwDevRespList == null) {
                    gwDevRespList = new ArrayList<>();
                }

                L.i(TAG, "onCheckResult  size = " + gwDevRespList.size());
                // Only the first success device is considered; if it is not yet online, polling
                // continues.
                if (gwDevRespList.size() > 0) {
                    if (gwDevRespList.get(0).isOnline) {
                        queryDevice(gwDevRespList.get(0).getId());
                    } else {
                        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("online");
                        mainHandler.postDelayed(checkResultTask, RETRY_DELAY_MS);
                    }
                } else {
                    mainHandler.postDelayed(checkResultTask, RETRY_DELAY_MS);
                }
            }
        });
    }

    /**
     * Fetches the full device record; on failure, polling restarts at checkResult instead of
     * retrying this query alone.
     */
    private void queryDevice(String id) {
        BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device");
        ModuleBusiness.INSTANCE.queryDev(id, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
                if (isIdle()) {
                    return;
                }
                pairBean.devId = result.getDevId();
                pairBean.devName = result.getName();
                // The device is reported as activated and bound to the current home before
                // listeners are told of the success.
                tokenChecker.reportDeviceActivated(pairBean.devId);
                HomeDeviceBinder.bindDevice(TuyaBleManager.INSTANCE.getHomeId(), pairBean.devId);

                notifySuccess(result);
            }

            @Override
            public void onError(String code, String error) {
                if (isIdle()) {
                    return;
                }
                BleWifiStatHelper.INSTANCE.traceBleWifiConfigRecord("update_device_failure");
                mainHandler.postDelayed(checkResultTask, RETRY_DELAY_MS);
            }
        });

    }

    /**
     * Shared failure exit: it resets the status, disconnects, cancels every pending step, records
     * the stats, and notifies every listener with "-1" and the message.
     */
    private void notifyError(String msg) {
        L.e(TAG, "notifyError: msg = " + msg);
        // 1. 主动断开连接
        configStatus.set(STATUS_IDLE);
        BleConnectionManager.getInstance().getClient().disconnect(pairBean.address);
        // This also removes the overall timeout, so a failure is reported only once even if it
        // happens early.
        mainHandler.removeCallbacksAndMessages(null);
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(false, errorCode);
        BleWifiStatHelper.INSTANCE.onConfigStatEventFailure(token, errorCode, false);

        // Listeners are notified from a snapshot, so changes to the list during callbacks do not
        // affect this round.
        synchronized (configListeners) {
            final List<DeviceEventListener> listeners = new ArrayList<>(configListeners);
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceEventDetail(pairBean.devId, pairBean.uuid, pairBean.devName, pairBean.isForce, String.valueOf(-1), msg, errorDetail);
            }
            listeners.clear();
        }
    }

    /**
     * Success exit: like notifyError, it goes idle and clears all pending handler work before
     * notifying, so the timeout cannot fire afterwards.
     */
    private void notifySuccess(DeviceBean deviceBean) {
        lastUpdateTime = System.currentTimeMillis();
        configStatus.set(STATUS_IDLE);
        mainHandler.removeCallbacksAndMessages(null);
        BleWifiStatHelper.INSTANCE.endBleWifiConfigRecord(true, "");
        // The cast applies before the division, so elapsed milliseconds are truncated to whole
        // seconds; for example, 25300 ms gives 25.
        int costTimes = (int) (System.currentTimeMillis() - configStartTime) / 1000;
        BleWifiStatHelper.INSTANCE.onConfigStatEventSuccess(token, costTimes, false);
        synchronized (configListeners) {
            final List<DeviceEventListener> listeners = new ArrayList<>(configListeners);
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceUpdated(pairBean.uuid, deviceBean);
            }
            listeners.clear();
        }
    }

    /**
     * Builds the 0xE1 frame with the same layout as the 0xE0 command, but its payload is the Wi-Fi
     * JSON encrypted with the session key.
     */
    private void sendWifiInfo() {
        byte[] headerBytes = new byte[]{(byte) 0x00};
        byte[] cmdBytes = new byte[]{(byte) 0xE1};
        List<byte[]> allData = new ArrayList<>();
        allData.add(new byte[0]);
        allData.add(headerBytes);
        allData.add(cmdBytes);
        // The JSON keys are "ssid", "passwd" and "token", taken from the values that startTask
        // stored.
        Map<String,String> map = new HashMap<>();
        map.put("ssid", ssid);
        map.put("passwd", password);
        map.put("token", token);
        JSONObject jsonObject = new JSONObject(map);
        byte[] json = HexUtils.toBytes(jsonObject.toString());
        //4. sessionkey 加密
        json = BleCrypto.encrypt(json, sessionKey);
        allData.add(IntegerBytesEncoder.encodeShort(json.length));
        allData.add(json);
        byte[] pedata = ByteCipher.concat(allData);
        // Same mod-256 byte-sum checksum as the config command, appended before the frame is
        // chunked.
        int channel = 0;
        for (byte b : pedata) {
            channel += b & 0xFF;
        }
        channel = channel % 256;
        sendChunked(ByteCipher.concat(pedata, new byte[]{(byte) channel}));
    }

}
