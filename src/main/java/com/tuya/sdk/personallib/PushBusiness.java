/*
 * Sends the push-setting requests to the cloud, each as one API name at version 1.0 with its POST
 * fields, and hands the parsed reply to the caller's listener. The phone's own switch is keyed by
 * deviceId, the account's switches by a push type number. registerDevice is the one call that
 * reports through the SDK's IResultCallback instead of a ResultListener.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.push.PushStatusBean;

/**
 * The cloud calls of push settings: the phone's push switch and the account's switch per push type.
 */
public class PushBusiness extends Business {
    private static final String API_STATUS_GET = "tuya.m.push.status.get";
    private static final String API_STATUS_SET = "tuya.m.push.status.set";
    private static final String API_TYPE_STATUS_GET = "tuya.m.push.type.status.get";
    private static final String API_TYPE_STATUS_SET = "tuya.m.push.type.status.set";
    private static final String API_REGISTER = "tuya.m.push.device.register";

    /**
     * Answers the phone's push state as a PushStatusBean parsed from the reply.
     */
    public void getPushStatus(String deviceId, ResultListener<PushStatusBean> listener) {
        ApiParams params = new ApiParams(API_STATUS_GET, "1.0");
        params.putPostData("deviceId", deviceId);
        asyncRequest(params, PushStatusBean.class, listener);
    }

    /**
     * The reply is parsed as a Boolean success flag, as in each setter here.
     */
    public void setPushStatus(String deviceId, int status, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams(API_STATUS_SET, "1.0");
        params.putPostData("deviceId", deviceId);
        params.putPostData("status", status);
        asyncRequestBoolean(params, listener);
    }

    public void getPushStatusByType(int type, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams(API_TYPE_STATUS_GET, "1.0");
        params.putPostData("type", type);
        asyncRequestBoolean(params, listener);
    }

    public void setPushStatusByType(int type, boolean isOpen, ResultListener<Boolean> listener) {
        ApiParams params = new ApiParams(API_TYPE_STATUS_SET, "1.0");
        params.putPostData("type", type);
        params.putPostData("isOpen", isOpen);
        asyncRequestBoolean(params, listener);
    }

    /**
     * Marketing push is read as one more push type: the same request as getPushStatusByType, with
     * the caller's type.
     */
    public void getMarketingStatus(int type, ResultListener<Boolean> listener) {
        getPushStatusByType(type, listener);
    }

    /**
     * Only success or failure is passed on: the error code and message come from the cloud's
     * response, and the Boolean result itself is dropped.
     */
    public void registerDevice(String pushId, String pushProvider, final IResultCallback callback) {
        ApiParams params = new ApiParams(API_REGISTER, "1.0");
        params.putPostData("pushId", pushId);
        params.putPostData("provider", pushProvider);
        asyncRequestBoolean(params, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                callback.onSuccess();
            }
        });
    }
}
