/*
 * Maps each kind of action edit to an executor string and starts SceneTaskActivity with it through
 * open(). The activity is not started for a result. Run-scene and automation-switch edits build a
 * fresh, empty intent. The other edits reuse the caller's intent and keep its extras. Adding and
 * editing a device action both pass "dpIssue".
 */
package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.edit.activity.SceneTaskActivity;

import java.util.Map;

/**
 * Opens the action chooser ({@link SceneTaskActivity}) for the kind of action.
 */
public class SceneActionServiceImpl extends AbsSceneActionService {

    /**
     * setClass replaces any component the intent already named; the executor becomes the
     * EXTRA_EXECUTOR extra.
     */
    private void open(Activity activity, Intent intent, String executor) {
        activity.startActivity(intent.setClass(activity, SceneTaskActivity.class).putExtra(SceneTaskActivity.EXTRA_EXECUTOR, executor));
    }

    @Override
    public void editSceneRunActions(Activity activity, Map<String, Object> params) {
        open(activity, new Intent(), "ruleTrigger");
    }

    @Override
    public void editAutomationSwitchActions(Activity activity, Map<String, Object> params) {
        open(activity, new Intent(), "ruleEnable");
    }

    @Override
    public void editDelayAction(Activity activity, Intent intent) {
        open(activity, intent, "delay");
    }

    @Override
    public void addDeviceAction(Activity activity, Intent intent) {
        open(activity, intent, "dpIssue");
    }

    @Override
    public void editNotificationActions(Activity activity, Intent intent) {
        open(activity, intent, "appPushTrigger");
    }

    @Override
    public void editDeviceAction(Activity activity, Intent intent) {
        open(activity, intent, "dpIssue");
    }
}
