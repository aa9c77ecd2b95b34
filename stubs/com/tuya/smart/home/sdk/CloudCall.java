// Part of the home SDK stand-in: sends one call to the cloud stand-in and answers an IResultCallback.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

public final class CloudCall {
    private CloudCall() {
    }

    /** Sends the call; on success runs {@code then} (may be null) before the callback. */
    public static void send(ApiParams params, final Runnable then, final IResultCallback callback) {
        new Business().asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                if (then != null) {
                    then.run();
                }
                callback.onSuccess();
            }
        });
    }
}
