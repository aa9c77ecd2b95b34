package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.edit.api.SceneEditService;

import unnamed.SceneCacheManager;

/**
 * Opens the scene editor: for an automation (editAutomation()) or a manual scene (editManualScene()). From a device panel ("isAutoType") it
 * begins a new scene, which the editor fills with the device's task or condition.
 */
public class SceneEditServiceImpl extends SceneEditService {
    @Override
    public void editAutomation(Activity activity, Intent intent, int requestCode) {
        // The flag makes the editor show conditions and precondition even for a scene that is
        // still manual.
        open(activity, intent.putExtra(ManualAddActivity.EXTRA_AUTOMATION, true), requestCode);
    }

    @Override
    public void editManualScene(Activity activity, Intent intent, int requestCode) {
        open(activity, intent, requestCode);
    }

    private void open(Activity activity, Intent intent, int requestCode) {
        // Any "isAutoType" value other than -1 starts from an empty scene. The editor also picks
        // SceneAutoEditPresenter from the same extra.
        if (intent.getIntExtra("isAutoType", -1) != -1) {
            SceneCacheManager.getInstance().updateScene(new SmartSceneBean());
        }
        // The caller's Intent keeps its extras and is only retargeted to the editor.
        intent.setClass(activity, ManualAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
