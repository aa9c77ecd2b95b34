// Stand-in for the maker's SDK user facade (TuyaHomeSdk.getUserInstance(), can't be had here): its calls to the
// cloud stand-in.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;

public class TuyaUser {
    private final Business business = new Business();

    public void getCommonServices(final ICommonConfigCallback callback) {
        ApiParams params = new ApiParams("tuya.m.app.common.config", "1.0");
        params.setSessionRequire(false);
        business.asyncRequest(params, CommonConfigBean.class, new Business.ResultListener<CommonConfigBean>() {
            @Override
            public void onFailure(BusinessResponse response, CommonConfigBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, CommonConfigBean bean, String apiName) {
                callback.onSuccess(bean);
            }
        });
    }

    public void queryDomainByBizCodeAndKey(String bizCode, String key, final IQurryDomainCallback callback) {
        ApiParams params = new ApiParams("tuya.m.app.domain.query", "1.0");
        params.putPostData("bizCode", bizCode);
        params.putPostData("key", key);
        business.asyncRequest(params, String.class, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse response, String domain, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, String domain, String apiName) {
                callback.onSuccess(domain);
            }
        });
    }
}
