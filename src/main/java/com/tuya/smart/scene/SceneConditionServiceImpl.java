/*
 * Routes editValueCondition and every editCondition overload into one of two open() helpers. A
 * condition given as a JSON string is first parsed into a SceneCondition with fastjson.
 * SceneConditionActivity is then started with the condition's entity type as EXTRA_TYPE and the
 * position under "position". The activity is started plainly, not for a result, so no result is
 * expected.
 */
package com.tuya.smart.scene;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.edit.activity.SceneConditionActivity;

/**
 * Opens the condition chooser ({@link SceneConditionActivity}) on the condition at the position.
 */
public class SceneConditionServiceImpl extends AbsSceneConditionService {

    /**
     * Only the entity type and the position travel in the intent, not the condition itself. For
     * example, a condition with entity type 6 at position 2 gives EXTRA_TYPE 6 and "position" 2.
     */
    private void open(Activity activity, int position, SceneCondition condition) {
        activity.startActivity(new Intent(activity, SceneConditionActivity.class)
                .putExtra(SceneConditionActivity.EXTRA_TYPE, condition.getEntityType()).putExtra("position", position));
    }

    /**
     * Parses the JSON into a SceneCondition and passes it to the overload above.
     */
    private void open(Activity activity, int position, String condition) {
        open(activity, position, JSON.parseObject(condition, SceneCondition.class));
    }

    @Override
    public void editValueCondition(Activity activity, int position, String sceneId, String condition, boolean edit) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, int position, String sceneId, String condition, boolean edit) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, int position, String sceneId, SceneCondition condition) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, String entityId, String sceneId, String conditions) {
        // The conditions string here is a JSON array. Only its first element is opened, and the
        // position is -1 because this call gives none. An empty array makes get(0) throw
        // IndexOutOfBoundsException.
        open(activity, -1, JSON.parseArray(conditions, SceneCondition.class).get(0));
    }

    @Override
    public void editCondition(Activity activity, String entityId, String sceneId, int position, String condition) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, int position, String sceneId, String condition, boolean edit, String devId) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, int position, String sceneId, String condition, String devId,
                              boolean nearby, boolean sun, boolean afterRule) {
        open(activity, position, condition);
    }

    @Override
    public void editCondition(Activity activity, int position, String sceneId, String condition) {
        open(activity, position, condition);
    }
}
