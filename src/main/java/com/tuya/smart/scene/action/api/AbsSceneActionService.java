package com.tuya.smart.scene.action.api;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import unnamed.BaseSceneService;

/**
 * Opens the editors of a scene's actions: scenes to run, automations to switch, a delay, a new device action,
 * notifications, a device or group action.
 */
public abstract class AbsSceneActionService extends BaseSceneService {
    /**
     * The first two take a parameter map; the rest take an Intent whose extras go to the chooser.
     */
    public abstract void editSceneRunActions(Activity activity, Map<String, Object> params);

    public abstract void editAutomationSwitchActions(Activity activity, Map<String, Object> params);

    public abstract void editDelayAction(Activity activity, Intent intent);

    public abstract void addDeviceAction(Activity activity, Intent intent);

    public abstract void editNotificationActions(Activity activity, Intent intent);

    /**
     * Adding and editing a device action are separate entry points.
     */
    public abstract void editDeviceAction(Activity activity, Intent intent);
}
