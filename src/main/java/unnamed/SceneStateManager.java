package unnamed;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.List;

/**
 * Tells the scene screens, over the SDK's event bus, what the editor changed.
 */
public class SceneStateManager {

    /** The saved scene is manual (or an automation): the scene page shows its tab. */
    public static void setManualScene(boolean manual) {
        TuyaSdk.getEventBus().post(new SceneTabEvent(manual));
    }

    public static void notifyPanelSceneAdded() {
        TuyaSdk.getEventBus().post(new SceneUpdateEvent());
    }

    public static void refreshSceneList() {
        TuyaSdk.getEventBus().post(new SceneSwitchEvent(909));
    }

    public static void refreshSmartList() {
        TuyaSdk.getEventBus().post(new SceneListRefreshEvent());
    }

    public static void notifyConditionChanged(int position) {
        TuyaSdk.getEventBus().post(new SceneConditionUpdateEvent());
    }

    public static void notifyTaskChanged(int position) {
        TuyaSdk.getEventBus().post(new SceneTaskUpdateEvent());
    }

    public static void updateConditions(List<SceneCondition> conditions) {
        SceneDataManager.getInstance().getEditingScene().setConditions(conditions);
        notifyConditionChanged(-1);
    }
}
