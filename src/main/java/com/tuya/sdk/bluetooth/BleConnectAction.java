/*
 * Connects to the BLE device named in OtaParam, discovers its GATT services and checks that each
 * entry marked required has its characteristic under the expected service. It then reports the
 * result to a ConnectCallback. start() either reuses a live connection to the same mac or calls
 * connectDevice(), which arms a timeout message on the shared handler, registers the status
 * listener and connects. The connect response feeds validateServices, which ends in
 * onConnectSuccess or onConnectFailure; both clear the timeout and set the connecting/connected
 * flags. init must run before start, since otaParam is read everywhere, and detected disconnects
 * go through onDisconnected, which forwards and then calls release.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.List;

/**
 * 连接设备，发现服务
 */
public class BleConnectAction extends BleAction implements ConnectCallback {
    public static final String TAG = "tyble_BleConnectAction";

    /**
     * 连接超时
     */
    public static final int CONNECT_TIMEOUT_WHAT = 100;
    /**
     * Set by init; supplies the target mac, the timeout and both requirement lists, so every other
     * method needs it to be non-null.
     */
    public OtaParam otaParam;
    /**
     * Maps each characteristic UUID string to its service UUID string; it stays null until a
     * discovery and is null again after release. A characteristic UUID found under two services
     * keeps the last service seen.
     */
    public HashMap<String, String> uuidServiceMap;
    public ConnectCallback callback;
    /**
     * connecting is true from connectDevice until success or failure, and connected is true only
     * after onConnectSuccess; the listener and getConnectStatus use them to decide whether a drop
     * is reported.
     */
    public boolean connecting = false;
    public boolean connected = false;
    /**
     * Mac last passed to onConnectSuccess, compared by start to decide whether the current link
     * can be reused.
     */
    public String mac = "";

    public void init(OtaParam requirements, ConnectCallback callback) {
        this.callback = callback;
        otaParam = requirements;
    }

    public HashMap<String, String> getUuidServiceMap() {
        return uuidServiceMap;
    }

    public BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BleLogger.i(TAG, "onConnectStatusChanged() called with: " + "mac = [" + mac + "], status = [" + status + "], isConnecting = [" + connecting + "],isConnected =[" + connected + "]");
            // Only a status 32 seen while connected and not mid-connect is reported, so status
            // changes during connectDevice do not trigger onDisconnected.
            if (status == 32 && !connecting && connected) {
                onDisconnected(mac);
            }
        }
    };

    private void connectDevice() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(2)   // 连接如果失败重试2次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(1)  // 发现服务如果失败重试1次
                .setServiceDiscoverTimeout(3500)  // 发现服务超时3.5s
                .build();
        // Resetting the flags makes the listener ignore changes during this attempt, and clearing
        // mac stops start from reusing until success.
        connecting = true;
        connected = false;
        mac = "";
        // The timeout comes from otaParam and is separate from the library's own 20 s connect
        // timeout; success or failure removes it.
        handler.sendEmptyMessageDelayed(CONNECT_TIMEOUT_WHAT, otaParam.getTimeout());
        BleConnectionManager.getInstance().getClient().registerConnectStatusListener(otaParam.getMac(), connectStatusListener);
        BleConnectionManager.getInstance().getClient().connect(otaParam.getMac(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                BleLogger.i(TAG, "connect onResponse code " + code);
                // A null profile counts as a connect failure and a null service list as a
                // discovery failure, both with code 200.
                if (data == null) {
                    onConnectFailure(otaParam.getMac(), 200, "MSG_CONN_ERROR_CONNECT_STAT");
                } else {
                    List<BleGattService> services = data.getServices();
                    if (services == null) {
                        onConnectFailure(otaParam.getMac(), 200, "MSG_CONN_ERROR_DISCOVER_SERVICE");
                    } else {
                        validateServices(data.getServices());
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The armed timeout becomes a failure report; all messages still go on to the base
        // handler.
        if (msg.what == CONNECT_TIMEOUT_WHAT) {
            onConnectFailure(otaParam.getMac(), 200, "MSG_CONN_ERROR_CONNECT_TIMEOUT");
        }
        return super.handleMessage(msg);
    }

    public int getConnectStatus(String mac) {
        int status = BleConnectionManager.getInstance().getClient().getConnectStatus(mac);
        // If this action thinks it is connected but the client reports a status other than 2, the
        // link is treated as lost and onDisconnected (which releases) runs before the raw status
        // is returned.
        if (connected && status != 2) {
            onDisconnected(otaParam.getMac());
        }
        return status;
    }

    @Override
    public void start() {
        // Connected with status 2 and the same mac reports success at once without reconnecting; a
        // different mac is disconnected first. The status check may itself fire onDisconnected.
        if (connected && getConnectStatus(otaParam.getMac()) == 2) {
            if (TextUtils.equals(mac, otaParam.getMac())) {
                onConnectSuccess(otaParam.getMac());
                return;
            }
            BleConnectionManager.getInstance().getClient().disconnect(mac);
        }
        connectDevice();
    }

    @Override
    public void release() {
        connecting = false;
        connected = false;
        // Unregistering and dropping callback means later listener events and responses are not
        // forwarded.
        BleConnectionManager.getInstance().getClient().unregisterConnectStatusListener(otaParam.getMac(), connectStatusListener);
        BleConnectionManager.getInstance().getClient().disconnect(otaParam.getMac());
        callback = null;
        if (uuidServiceMap != null) {
            uuidServiceMap.clear();
            uuidServiceMap = null;
        }
    }

    /**
     * 建立特征到服务的映射，并校验必需的特征是否在对应服务下
     */
    private void validateServices(List<BleGattService> services) {
        BleLogger.i(TAG, "discoverServices...");
        List<OtaParam.OtaParamEntry> mandatory = otaParam.getRequirementList();
        List<OtaParam.OtaParamEntry> optional = otaParam.getOptionalRequirementList();
        uuidServiceMap = new HashMap<>();
        for (BleGattService service : services) {
            String serviceUuid = service.getUUID().toString();
            List<BleGattCharacter> characters = service.getCharacters();
            for (BleGattCharacter character : characters) {
                String uuid = character.getUuid().toString();
                uuidServiceMap.put(uuid, serviceUuid);
            }
        }
        boolean shouldDisconnect = false;
        // Only entries with required set are checked; a characteristic that is missing (null
        // lookup) or under another service ends the loop, e.g. expected under A but found under B
        // gives MSG_CONN_ERROR_SERVICE_NOT_MATCH.
        for (OtaParam.OtaParamEntry m : mandatory) {
            if (m.required) {
                if (!TextUtils.equals(uuidServiceMap.get(m.characteristicUuid.toString()), m.serviceUuid.toString())) {
                    shouldDisconnect = true;
                    break;
                }
            }
        }
        for (OtaParam.OtaParamEntry m : optional) {
            if (m.required) {
                if (!TextUtils.equals(uuidServiceMap.get(m.characteristicUuid.toString()), m.serviceUuid.toString())) {
                    shouldDisconnect = true;
                    break;
                }
            }
        }
        if (!shouldDisconnect) {
            BleLogger.i(TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            onConnectSuccess(otaParam.getMac());

        } else {
            BleLogger.e(TAG, "initRemoteDeviceData ... data error.");
            onConnectFailure(otaParam.getMac(), 200, "MSG_CONN_ERROR_SERVICE_NOT_MATCH");
        }
    }

    @Override
    public void onConnectSuccess(String mac) {
        // Stored so a later start on the same mac can reuse this connection.
        this.mac = mac;
        handler.removeMessages(CONNECT_TIMEOUT_WHAT);
        connecting = false;
        connected = true;
        //连接成功，发现service成功
        L.i(TAG, "onConnectSuccess: response" + callback);
        if (callback != null) {
            callback.onConnectSuccess(mac);
        }
    }

    @Override
    public void onConnectFailure(String mac, int error, String errorStr) {
        handler.removeMessages(CONNECT_TIMEOUT_WHAT);
        connecting = false;
        connected = false;
        //连接失败或者发现失败
        if (callback != null) {
            callback.onConnectFailure(mac, error, errorStr);
        }
    }

    @Override
    public void onDisconnected(String mac) {

        // Forward before release, because release sets callback to null.
        if (callback != null) {
            callback.onDisconnected(mac);
        }
        release();
    }

}
