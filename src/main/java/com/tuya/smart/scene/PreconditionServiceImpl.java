/*
 * Reuses the caller's intent, keeping its extras, and retargets it at SceneConditionActivity with
 * the precondition type. It is started for a result, so the chosen precondition returns under the
 * caller's request code.
 */
package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.scene.edit.activity.SceneConditionActivity;
import com.tuya.smart.scene.precondition.api.PreconditionService;

/**
 * Opens the chooser of when the edited scene may run.
 */
public class PreconditionServiceImpl extends PreconditionService {
    @Override
    public void openPreconditionEditor(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent.setClass(activity, SceneConditionActivity.class)
                .putExtra(SceneConditionActivity.EXTRA_TYPE, SceneConditionActivity.TYPE_PRECONDITION), requestCode);
    }
}
