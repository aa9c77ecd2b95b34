// Stand-in for the maker's home SDK scene manager (can't be had here): the home's scenes in the cloud stand-in,
// their order, and the listeners the SDK's push would call when scenes change.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISmartUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and writes a home's scenes through cloud calls and keeps two listener lists.
 * notifySmartUpdate calls each registered smart-update listener in turn, and the copy-on-write
 * lists let a listener unregister during that loop without breaking it. createScene sends the
 * whole scene as one JSON rule, while createDpTask only builds a task locally and makes no call.
 */
public class TuyaHomeSceneManager {
    private final Business business = new Business();
    private final List<ISmartUpdateListener> smartListeners = new CopyOnWriteArrayList<>();
    private final List<IDevSceneListUpdateListener> devSceneListeners = new CopyOnWriteArrayList<>();

    public void registerSmartUpdateListener(ISmartUpdateListener listener) {
        smartListeners.add(listener);
    }

    public void unRegisterSmartUpdateListener(ISmartUpdateListener listener) {
        smartListeners.remove(listener);
    }

    public void reisterDevSceneListUpdateListener(IDevSceneListUpdateListener listener) {
        devSceneListeners.add(listener);
    }

    public void unRegisterDevSceneListUpdateListener(IDevSceneListUpdateListener listener) {
        devSceneListeners.remove(listener);
    }

    /** What the SDK's push does when the cloud says the home's scenes changed. */
    void notifySmartUpdate() {
        for (ISmartUpdateListener listener : smartListeners) {
            listener.onSmartUpdateListener();
        }
    }

    public void onDestroy() {
    }

    public void getSceneList(long homeId, final ITuyaResultCallback<List<SceneBean>> callback) {
        ApiParams params = new ApiParams("tuya.m.linkage.rule.query", "4.0");
        params.putPostData("gid", homeId);
        business.asyncArrayList(params, SceneBean.class, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<SceneBean> scenes, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<SceneBean> scenes, String apiName) {
                callback.onSuccess(scenes);
            }
        });
    }

    public void getSceneDetail(long homeId, String sceneId, ITuyaResultCallback<SceneBean> callback) {
        ApiParams params = new ApiParams("tuya.m.linkage.rule.detail", "1.0");
        params.putPostData("gid", homeId);
        params.putPostData("ruleId", sceneId);
        TuyaSmartScene.request(business, params, SceneBean.class, callback);
    }

    /** Asks the cloud for the home's recommended scenes again. */
    public void requestRecomMore(long homeId, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.scene.recommend.list", "1.0");
        params.putPostData("gid", homeId);
        TuyaSmartScene.request(business, params, callback);
    }

    public void createScene(long homeId, String name, boolean stickyOnTop, String background, List<SceneCondition> conditions,
                            List<SceneTask> tasks, List<Object> preConditions, int matchType, ITuyaResultCallback<SceneBean> callback) {
        SceneBean scene = new SceneBean();
        scene.setPreConditions(preConditions);
        scene.setName(name);
        scene.setStickyOnTop(stickyOnTop);
        scene.setBackground(background);
        scene.setConditions(conditions);
        scene.setActions(tasks);
        scene.setMatchType(matchType);
        ApiParams params = new ApiParams("tuya.m.linkage.rule.add", "3.0");
        params.putPostData("gid", homeId);
        params.putPostData("rule", JSON.toJSONString(scene));
        TuyaSmartScene.request(business, params, SceneBean.class, callback);
    }

    /** Saves the new order of the home's scenes (ids in order) to the cloud. */
    public void sortSceneList(long homeId, List<String> sceneIds, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.linkage.rule.sort", "1.0");
        params.putPostData("gid", homeId);
        params.putPostData("ruleIds", JSON.toJSONString(sceneIds));
        TuyaSmartScene.request(business, params, callback);
    }

    /** A task that publishes the DPs to the device. */
    public SceneTask createDpTask(String devId, java.util.Map<String, Object> dps) {
        SceneTask task = new SceneTask();
        task.setEntityId(devId);
        task.setActionExecutor("dpIssue");
        task.setExecutorProperty(dps);
        return task;
    }
}
