package unnamed;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

import java.util.List;

/**
 * Whether a Zigbee gateway can run a scene with these conditions on its own: only a manual scene.
 */
public class SceneConditionChecker {
    private static final SceneConditionChecker INSTANCE = new SceneConditionChecker();

    public static SceneConditionChecker getInstance() {
        return INSTANCE;
    }

    public boolean isLocalApplicable(List<SceneCondition> conditions) {
        if (conditions != null) {
            for (SceneCondition condition : conditions) {
                if (condition.getEntityType() != 99) {
                    return false;
                }
            }
        }
        return true;
    }
}
