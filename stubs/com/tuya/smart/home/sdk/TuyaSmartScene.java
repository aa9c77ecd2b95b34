// Stand-in for the maker's home SDK scene (can't be had here): runs, switches, changes and deletes one scene
// in the cloud stand-in.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

public class TuyaSmartScene {
    private final String sceneId;
    private final Business business = new Business();

    TuyaSmartScene(String sceneId) {
        this.sceneId = sceneId;
    }

    public void executeScene(IResultCallback callback) {
        call("tuya.m.linkage.rule.trigger", callback);
    }

    public void enableScene(String sceneId, IResultCallback callback) {
        call("tuya.m.linkage.rule.enable", callback);
    }

    public void disableScene(String sceneId, IResultCallback callback) {
        call("tuya.m.linkage.rule.disable", callback);
    }

    public void deleteScene(IResultCallback callback) {
        call("tuya.m.linkage.rule.remove", callback);
    }

    public void modifyScene(SceneBean scene, ITuyaResultCallback<SceneBean> callback) {
        ApiParams params = new ApiParams("tuya.m.linkage.rule.modify", "3.0");
        params.putPostData("ruleId", sceneId);
        params.putPostData("rule", JSON.toJSONString(scene));
        request(business, params, SceneBean.class, callback);
    }

    private void call(String api, IResultCallback callback) {
        ApiParams params = new ApiParams(api, "1.0");
        params.putPostData("ruleId", sceneId);
        request(business, params, callback);
    }

    static void request(Business business, ApiParams params, final IResultCallback callback) {
        business.asyncRequest(params, Object.class, new Business.ResultListener<Object>() {
            @Override
            public void onFailure(BusinessResponse response, Object result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, Object result, String apiName) {
                callback.onSuccess();
                pushIfChanged(apiName);
            }
        });
    }

    static <T> void request(Business business, ApiParams params, Class<T> clazz, final ITuyaResultCallback<T> callback) {
        business.asyncRequest(params, clazz, new Business.ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse response, T result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, T result, String apiName) {
                callback.onSuccess(result);
                pushIfChanged(apiName);
            }
        });
    }

    /** What the cloud's push does after a scene was added, changed, switched, removed or sorted. */
    private static void pushIfChanged(String apiName) {
        if (apiName.matches(".*\\.(add|modify|remove|enable|disable|sort)$")) {
            TuyaHomeSdk.getSceneManagerInstance().notifySmartUpdate();
        }
    }
}
