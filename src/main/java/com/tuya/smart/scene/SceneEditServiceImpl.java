package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.edit.api.SceneEditService;

/**
 * Opens the scene editor: for an automation (a()) or a manual scene (b()).
 */
public class SceneEditServiceImpl extends SceneEditService {
    @Override
    public void a(Activity activity, Intent intent, int requestCode) {
        open(activity, intent.putExtra(ManualAddActivity.EXTRA_AUTOMATION, true), requestCode);
    }

    @Override
    public void b(Activity activity, Intent intent, int requestCode) {
        open(activity, intent, requestCode);
    }

    private void open(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, ManualAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
