/*
 * Starts the condition editor or the task editor for a scene, passing the condition type or
 * executor and the scene id as Intent extras. One shared instance serves all callers.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.edit.activity.SceneConditionActivity;
import com.tuya.smart.scene.edit.activity.SceneTaskActivity;

import java.util.List;

/**
 * Opens the screens that add a condition of a type, or an action of an executor, to the edited scene.
 */
public class SceneActionRouter {
    private static final SceneActionRouter INSTANCE = new SceneActionRouter();

    public static SceneActionRouter getInstance() {
        return INSTANCE;
    }

    public void openCondition(Activity activity, int type, String sceneId) {
        // Started with startActivity rather than for a result, so nothing comes back through
        // onActivityResult.
        activity.startActivity(new Intent(activity, SceneConditionActivity.class)
                .putExtra(SceneConditionActivity.EXTRA_TYPE, type).putExtra("extra_scene_id", sceneId));
    }

    public void openAction(Activity activity, String action, String sceneId, boolean edit, List<SceneTask> tasks,
                           String sourceType, int panelType, boolean panelBound) {
        // The executor, the scene id and the source type go into the Intent.
        activity.startActivity(new Intent(activity, SceneTaskActivity.class)
                .putExtra(SceneTaskActivity.EXTRA_EXECUTOR, action).putExtra("extra_scene_id", sceneId)
                .putExtra("createSceneSourceType", sourceType));
    }
}
