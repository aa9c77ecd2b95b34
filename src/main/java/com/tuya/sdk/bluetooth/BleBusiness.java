/*
 * Cloud requests for the BLE connect flow: registering, activating and syncing devices, the auth
 * key, firmware info, the server time, pairing tokens and the certificate and random steps of the
 * security handshake. Each call builds version 1.0 parameters with `params` and passes the
 * response, parsed to the given type, to the caller's listener.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;

/**
 * The cloud calls of BLE pairing, activation, time and upgrades.
 */
public class BleBusiness extends Business {

    /**
     * Takes keys and values in turn: ("x", "uuid", u) gives one post field uuid=u. The array needs
     * an even length with a String at each even index, or the cast or index fails.
     */
    private static TuyaApiParams params(String api, Object... keysAndValues) {
        TuyaApiParams params = new TuyaApiParams(api, "1.0");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putPostData((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public void register(boolean newAuthKey, String uuid, String authKey, String productId, String mac,
                         ResultListener<BLERegisterBean> listener) {
        asyncRequest(params("tuya.m.ble.device.register", "newAuthKey", newAuthKey, "uuid", uuid, "authKey", authKey,
                "productId", productId, "mac", mac), BLERegisterBean.class, listener);
    }

    public void activate(boolean newAuthKey, String devId, String authKey, String productId, String pv, String dv, String mv,
                         boolean isShare, ResultListener<BLEActiveBean> listener) {
        // Unlike register, activation also carries the current home id as the gid.
        TuyaApiParams params = params("tuya.m.ble.device.active", "newAuthKey", newAuthKey, "devId", devId, "authKey", authKey,
                "productId", productId, "pv", pv, "dv", dv, "mv", mv, "isShare", isShare);
        params.setGid(TuyaBleManager.INSTANCE.getHomeId());
        asyncRequest(params, BLEActiveBean.class, listener);
    }

    public void getAuthKey(String uuid, ResultListener<AuthKeyBean> listener) {
        asyncRequest(params("tuya.m.ble.device.authkey", "uuid", uuid), AuthKeyBean.class, listener);
    }

    public void updateFirmwareInfo(String devId, String dv, String pv, String mv, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.ble.device.firmware.update", "devId", devId, "dv", dv, "pv", pv, "mv", mv), listener);
    }

    /** Tells the cloud the device is up and reachable. */
    public void reportDeviceActivated(final String devId) {
        // Fire-and-forget: a failure is only logged under the devId, and success is ignored.
        asyncRequestBoolean(params("tuya.m.ble.device.sync", "devId", devId), new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                L.e("tyble_BusinessApi", "sync " + devId + " failed: " + response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
            }
        });
    }

    /** The cloud's time, in seconds. */
    public void requestServerTime(ResultListener<Long> listener) {
        // No post data; the result is parsed as a Long, which `ActivatorConnectTask` multiplies by
        // 1000.
        asyncRequest(params("tuya.m.ble.time.get"), Long.class, listener);
    }

    /** The devices that came online with a pairing token (the token's part the cloud knows it by). */
    public void checkToken(String token, ResultListener<ConfigDevResp> listener) {
        asyncRequest(params("tuya.m.ble.device.token.list", "token", token), ConfigDevResp.class, listener);
    }

    public void requestServerCert(ResultListener<SecurityServerCert> listener) {
        asyncRequest(params("tuya.m.ble.security.cert"), SecurityServerCert.class, listener);
    }

    public void encryptRandom(String random, ResultListener<SecurityRandomEncrypt> listener) {
        asyncRequest(params("tuya.m.ble.security.random.encrypt", "random", random), SecurityRandomEncrypt.class, listener);
    }

    public void validateDeviceCert(String cert, String devId, ResultListener<String> listener) {
        asyncRequest(params("tuya.m.ble.security.cert.validate", "cert", cert, "devId", devId), String.class, listener);
    }

    public void verifyServerRandom(String devId, String token, String sign, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.ble.security.random.verify", "devId", devId, "token", token, "sign", sign), listener);
    }
}
