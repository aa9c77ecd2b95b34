// Stand-in for the maker's device SDK (can't be had here): one device, removed at the cloud stand-in.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

public class TuyaDevice implements ITuyaDevice {
    private final String devId;

    TuyaDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void removeDevice(final IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.putPostData("devId", devId);
        new Business().asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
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
