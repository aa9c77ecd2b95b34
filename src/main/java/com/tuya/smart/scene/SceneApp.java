/*
 * Handles the route by fetching the scene's detail asynchronously and storing it with updateScene
 * in SceneCacheManager. Only then does it ask the registered SceneEditService to open the editor.
 * The editor receives an empty Intent that carries no scene id.
 */
package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.edit.api.SceneEditService;

import unnamed.AppServices;
import unnamed.BaseRouteService;
import unnamed.SceneCacheManager;
import unnamed.ToastUtils;

/**
 * Route "editScene" (sceneId): loads the scene from the current home and opens the scene editor on it.
 */
public class SceneApp extends BaseRouteService {

    @Override
    public void route(final Context context, String path, Bundle bundle, final int requestCode) {
        // When the bundle has no "sceneId", getString yields null, and null is passed to the
        // request as it is.
        SceneCacheManager.getInstance().requestSceneDetail(bundle.getString("sceneId"), new SceneCacheDataManager.SceneDataDetailRequestListener() {
            @Override
            public void onSuccess(SmartSceneBean scene) {
                SceneCacheManager.getInstance().updateScene(scene);
                SceneEditService editService = AppServices.getService(SceneEditService.class.getName());
                // Casts the context to Activity, so this route must be called with an Activity;
                // another context throws ClassCastException.
                editService.editManualScene((Activity) context, new Intent(), requestCode);
            }

            @Override
            public void onError(String errorCode, String error) {
                // On failure the error text is shown as a toast and no editor opens.
                ToastUtils.showToast(context, error);
            }
        });
    }
}
