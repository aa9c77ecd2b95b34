/*
 * Holds one device's link: pair info set by setDeviceInfo, a request queue whose writes go through
 * writeFrame, and a parser whose results go to the subclass's handleBusinessRet. Call
 * setDeviceInfo before connect, because connect reads pairBean.address. The queue starts only
 * after notifications are enabled, and each write reports its outcome back to the queue. The
 * handler runs on the main looper but handles no message itself.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.smart.android.ble.api.ConfigErrorBean;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * The link of a BLE+Wi-Fi device over the V2 protocol, in clear (the device is not paired over BLE): connects it,
 * writes the commands in order, and hands each frame it notifies to handleBusinessRet.
 */
public abstract class ControllerBase implements Handler.Callback, BleDeviceController, SecretKeyProvider {
    /**
     * onStop removes every callback and message posted to this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final PairBean pairBean = new PairBean();
    public final BleBusiness businessApi = new BleBusiness();
    public final BleRequestQueue requestQueue = new BleRequestQueue(this);
    public final PacketParser parser = new PacketParser(this);
    public BleConnectAction connectAction;
    public ConfigErrorBean errorDetail;
    public long lastSuccessTime;
    /**
     * This counter belongs to the controller and starts at 0, so the first nextSequence() gives 1.
     * It is separate from the static counter CommandBuilder uses.
     */
    private int sequence;

    public abstract void handleBusinessRet(Ret ret);

    /** The link broke after it stood. */
    public abstract void disconnectAfterConnected();

    public abstract void refreshDeviceState();

    public abstract void onPause();

    public abstract void onDestroy();

    private BluetoothClient client() {
        return BleConnectionManager.getInstance().getClient();
    }

    public void connect(final ConnectCallback callback) {
        // A repeated connect releases the earlier action before it makes a new one.
        if (connectAction != null) {
            connectAction.release();
        }
        connectAction = new BleConnectAction();
        // 20000 is passed as the timeout. Both characteristics are required entries, so a device
        // that lacks either one is not taken.
        connectAction.init(new OtaParam(pairBean.address, 20000, Arrays.asList(
                new OtaParam.OtaParamEntry(OtaConstants.SERVICE_UUID, OtaConstants.WRITE_CHARACTER_UUID),
                new OtaParam.OtaParamEntry(OtaConstants.SERVICE_UUID, OtaConstants.NOTIFY_CHARACTER_UUID))), new ConnectCallback() {
            @Override
            public void onConnectSuccess(final String mac) {
                // The queue is reset here and started only in onResponse below, so no command is
                // written until notifications are on.
                requestQueue.reset();
                client().notify(mac, OtaConstants.SERVICE_UUID, OtaConstants.NOTIFY_CHARACTER_UUID, new BleNotifyResponse() {
                    @Override
                    public void onNotify(String address, UUID service, UUID character, byte[] value) {
                        Ret ret = parser.parse(value);
                        // Only non-null parser results are handed on.
                        if (ret != null) {
                            handleBusinessRet(ret);
                        }
                    }

                    @Override
                    public void onResponse(int code) {
                        // Code 0 means notify was enabled. Any other code fails the connect with
                        // 203, and the queue is left unstarted.
                        if (code == 0) {
                            requestQueue.start();
                            callback.onConnectSuccess(mac);
                        } else {
                            callback.onConnectFailure(mac, 203, "MSG_CONN_ERROR_NOTIFY");
                        }
                    }
                });
            }

            @Override
            public void onConnectFailure(String mac, int code, String msg) {
                callback.onConnectFailure(mac, code, msg);
            }

            @Override
            public void onDisconnected(String mac) {
                // A drop after connecting goes to the subclass, not to the caller's callback.
                disconnectAfterConnected();
            }
        });
        connectAction.start();
    }

    public boolean isConnectionAlive() {
        // The client's status 2 is the only one that counts as connected.
        return client().getConnectStatus(pairBean.address) == 2;
    }

    public void sendCommand(CommandBuilder command) {
        // A command with no service set goes to the command service's write characteristic. A
        // command whose service is already set is left as it is.
        if (command.getServiceUuid() == null) {
            command.setServiceUuid(OtaConstants.SERVICE_UUID);
            command.setCharacteristicUuid(OtaConstants.WRITE_CHARACTER_UUID);
        }
        requestQueue.add(command);
    }

    public int nextSequence() {
        return nextSequence(1);
    }

    /** Takes count sequence numbers, the last of which it gives. */
    public int nextSequence(int count) {
        // Adds count and returns the new value. For example, from 5, nextSequence(3) gives 8 and
        // reserves 6, 7 and 8. Past Integer.MAX_VALUE the value wraps negative.
        sequence += count;
        return sequence;
    }

    /** Drops the link. */
    public void onConnectError() {
        requestQueue.reset();
        if (connectAction != null) {
            connectAction.release();
            // Setting it to null means a later connect or onConnectError finds no action to
            // release.
            connectAction = null;
        }
    }

    public void onStop() {
        // Pending handler work is dropped first, then the link.
        handler.removeCallbacksAndMessages(null);
        onConnectError();
    }

    public void clearConfigState() {
        errorDetail = null;
        requestQueue.reset();
    }

    public void setDeviceInfo(String address, int deviceType, String loginKey, String devId, String uuid, String productId,
                              String devName, boolean isBind, boolean isShare, Map<String, Object> params) {
        pairBean.address = address;
        pairBean.deviceType = deviceType;
        pairBean.loginKey = loginKey;
        pairBean.devId = devId;
        // Only a non-null, non-empty devId marks the device as paired.
        pairBean.isPaired = devId != null && !devId.isEmpty();
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = devName;
        pairBean.isBind = isBind;
        pairBean.isShare = isShare;
        pairBean.params = params;
    }

    public void logMessage(String msg) {
        BleLogRecorder.INSTANCE.log(pairBean.address, msg);
    }

    /** The link is in clear: no key of any type. */
    @Override
    public byte[] getSecretKey(int type) {
        // Every type returns an empty array, never null. CommandBuilder.frame treats an empty key
        // as clear text with key type 0.
        return new byte[0];
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so the Handler falls back to its own handleMessage.
        return false;
    }

    @Override
    public boolean writeFrame(UUID service, UUID characterId, byte[] frame) {
        // When the link is down, nothing is written and the queue gets no write result from this
        // call.
        if (!isConnectionAlive()) {
            return false;
        }
        // The outcome reaches the queue later through onWriteResult. Returning true only means the
        // write was issued.
        client().write(pairBean.address, service, characterId, frame, code -> requestQueue.onWriteResult(code == 0));
        return true;
    }

    @Override
    public boolean writeFrameNoResponse(UUID service, UUID characterId, byte[] frame) {
        // Uses the same write-with-response path.
        return writeFrame(service, characterId, frame);
    }
}
