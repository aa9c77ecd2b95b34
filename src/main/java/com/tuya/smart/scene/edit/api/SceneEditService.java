package com.tuya.smart.scene.edit.api;

import android.app.Activity;
import android.content.Intent;

import unnamed.BaseSceneService;

/**
 * Opens the scene editor on the current scene (SceneCacheManager): a() for an automation, b() for a manual scene.
 */
public abstract class SceneEditService extends BaseSceneService {
    public abstract void a(Activity activity, Intent intent, int requestCode);

    public abstract void b(Activity activity, Intent intent, int requestCode);
}
