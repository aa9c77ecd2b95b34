// Stand-in for the maker's BLE SDK (can't be had here): its cloud calls for a BLE device (through the network stand-in)
// and its cache of the user's devices (the home SDK's).
package com.tuya.sdk.ble.core.business;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class ModuleBusiness extends Business {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    public DeviceBean getDeviceBean(String devId) {
        return devId == null ? null : TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
    }

    public void queryDev(String devId, final ITuyaDataCallback<DeviceBean> callback) {
        TuyaApiParams params = new TuyaApiParams("tuya.m.ble.device.get", "1.0");
        params.putPostData("devId", devId);
        asyncRequest(params, DeviceBean.class, new ResultListener<DeviceBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceBean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceBean result, String apiName) {
                callback.onSuccess(result);
            }
        });
    }

    public void removeDevice(String devId, final IResultCallback callback) {
        TuyaApiParams params = new TuyaApiParams("tuya.m.ble.device.remove", "1.0");
        params.putPostData("devId", devId);
        asyncRequestBoolean(params, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                callback.onSuccess();
            }
        });
    }
}
