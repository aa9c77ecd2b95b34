package com.tuya.smart.scene.action.api;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import unnamed.BaseSceneService;

/**
 * Opens the editors of a scene's actions: a() scenes to run, b(Map) automations to switch, b(Intent) a delay,
 * c() a new device action, d() notifications, e() a device or group action.
 */
public abstract class AbsSceneActionService extends BaseSceneService {
    public abstract void a(Activity activity, Map<String, Object> params);

    public abstract void b(Activity activity, Map<String, Object> params);

    public abstract void b(Activity activity, Intent intent);

    public abstract void c(Activity activity, Intent intent);

    public abstract void d(Activity activity, Intent intent);

    public abstract void e(Activity activity, Intent intent);
}
