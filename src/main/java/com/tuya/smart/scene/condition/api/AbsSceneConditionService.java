/*
 * An abstract contract on BaseSceneService for opening a condition editor. The overloads differ in
 * how the condition arrives (a JSON string, a SceneCondition object or a JSON array) and in the
 * position, entity and device context that comes with it. SceneConditionServiceImpl implements
 * every overload by starting SceneConditionActivity.
 */
package com.tuya.smart.scene.condition.api;

import android.app.Activity;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

import unnamed.BaseSceneService;

/**
 * Opens the editor of a scene's condition at a position (the condition as JSON).
 */
public abstract class AbsSceneConditionService extends BaseSceneService {
    public abstract void editValueCondition(Activity activity, int position, String sceneId, String condition, boolean edit);

    public abstract void editCondition(Activity activity, int position, String sceneId, String condition, boolean edit);

    public abstract void editCondition(Activity activity, int position, String sceneId, SceneCondition condition);

    /**
     * In this overload, conditions is a JSON array of conditions and no position is given.
     */
    public abstract void editCondition(Activity activity, String entityId, String sceneId, String conditions);

    public abstract void editCondition(Activity activity, String entityId, String sceneId, int position, String condition);

    public abstract void editCondition(Activity activity, int position, String sceneId, String condition, boolean edit, String devId);

    public abstract void editCondition(Activity activity, int position, String sceneId, String condition, String devId,
                                       boolean nearby, boolean sun, boolean afterRule);

    public abstract void editCondition(Activity activity, int position, String sceneId, String condition);
}
