package unnamed;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scene the editor works on (the current scene of {@link SceneCacheManager}) and the scenes it saved.
 */
public class SceneDataManager {
    private static final SceneDataManager INSTANCE = new SceneDataManager();
    private final Map<String, SmartSceneBean> sceneMap = new LinkedHashMap<>();

    public static SceneDataManager getInstance() {
        return INSTANCE;
    }

    public Map<String, SmartSceneBean> getSceneMap() {
        return sceneMap;
    }

    public SmartSceneBean getEditingScene() {
        SmartSceneBean scene = SceneCacheManager.getInstance().getCurrentScene();
        if (scene == null) {
            scene = new SmartSceneBean();
            SceneCacheManager.getInstance().updateScene(scene);
        }
        if (scene.getActions() == null) {
            scene.setActions(new ArrayList<>());
        }
        if (scene.getConditions() == null) {
            scene.setConditions(new ArrayList<>());
        }
        return scene;
    }

    /** Adds the task to the scene (the editing one if null). */
    public void addTask(SmartSceneBean scene, SceneTask task) {
        (scene == null ? getEditingScene() : scene).getActions().add(task);
    }

    /** Adds the condition at the position (at the end if -1) to the scene (the editing one if null). */
    public void addCondition(SmartSceneBean scene, SceneCondition condition, int position) {
        List<SceneCondition> conditions = (scene == null ? getEditingScene() : scene).getConditions();
        conditions.removeIf(c -> c.getEntityType() == 99);
        conditions.add(position < 0 ? conditions.size() : position, condition);
    }

    /** The devices the editing scene's actions command. */
    public List<String> getSceneDevIds() {
        List<String> devIds = new ArrayList<>();
        for (SceneTask task : getEditingScene().getActions()) {
            if (task.getEntityId() != null && !devIds.contains(task.getEntityId())) {
                devIds.add(task.getEntityId());
            }
        }
        return devIds;
    }
}
