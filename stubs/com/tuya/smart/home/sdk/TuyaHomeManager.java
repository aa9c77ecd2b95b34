// Stand-in for the maker's home SDK home manager (can't be had here): the user's homes in the cloud stand-in.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's homes and creates a home through cloud requests, handing the result, or the
 * error code and message, to the callback.
 */
public class TuyaHomeManager {
    private final Business business = new Business();

    public void queryHomeList(final ITuyaGetHomeListCallback callback) {
        business.asyncArrayList(new ApiParams("tuya.m.location.list", "2.1"), HomeBean.class, new Business.ResultListener<ArrayList<HomeBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<HomeBean> homes, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<HomeBean> homes, String apiName) {
                callback.onSuccess(homes);
            }
        });
    }

    /**
     * This stub ignores rooms, unlike the SDK, which also creates the listed rooms.
     */
    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, final ITuyaHomeResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.location.add", "2.0");
        params.putPostData("name", name);
        params.putPostData("lon", lon);
        params.putPostData("lat", lat);
        params.putPostData("geoName", geoName);
        business.asyncRequest(params, HomeBean.class, new Business.ResultListener<HomeBean>() {
            @Override
            public void onFailure(BusinessResponse response, HomeBean bean, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, HomeBean bean, String apiName) {
                callback.onSuccess(bean);
            }
        });
    }
}
