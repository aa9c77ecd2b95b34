package com.tuya.smart.scene.edit.api;

import android.app.Activity;
import android.content.Intent;

import unnamed.BaseSceneService;

/**
 * Opens the scene editor on the current scene (SceneCacheManager): editAutomation() for an automation, editManualScene() for a manual scene.
 */
public abstract class SceneEditService extends BaseSceneService {
    public abstract void editAutomation(Activity activity, Intent intent, int requestCode);

    public abstract void editManualScene(Activity activity, Intent intent, int requestCode);
}
