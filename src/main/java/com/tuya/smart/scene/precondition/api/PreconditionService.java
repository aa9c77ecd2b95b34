package com.tuya.smart.scene.precondition.api;

import android.app.Activity;
import android.content.Intent;

import unnamed.BaseSceneService;

/**
 * Opens the editor of a scene's preconditions (when it may run).
 */
public abstract class PreconditionService extends BaseSceneService {
    /**
     * requestCode identifies the editor's result when it closes.
     */
    public abstract void openPreconditionEditor(Activity activity, Intent intent, int requestCode);
}
