package unnamed;

import android.text.TextUtils;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * The current home, and what of a scene can run on this phone's side.
 */
public class CurrentHomeHelper {

    /**
     * 0 when no family service is registered.
     */
    public static long getCurrentHomeId() {
        AbsFamilyService familyService = AppServices.getService(AbsFamilyService.class.getName());
        return familyService == null ? 0 : familyService.getCurrentHomeId();
    }

    /** Whether a condition needs what Android may lack (a geofence, type 10). */
    public static boolean isConditionUnsupported(List<SceneCondition> conditions) {
        // A null list counts as supported.
        if (conditions != null) {
            for (SceneCondition condition : conditions) {
                if (condition.getEntityType() == 10) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a Zigbee gateway can run the task itself (a DP task of a device that is online on the LAN). */
    public static boolean isTaskAvailable(SceneTask task) {
        // The device must be known and online on the LAN, and the executor one of the three DP
        // actions.
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
        return device != null && device.getIsLocalOnline() && (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                || TextUtils.equals(task.getActionExecutor(), "toggle") || TextUtils.equals(task.getActionExecutor(), "dpStep"));
    }

    /** Whether the gateway of a local scene still has to get the task's DPs. */
    public static boolean isTaskAvailable(SceneTask task, String sceneId) {
        // A null sceneId always gives false.
        return sceneId != null && isTaskAvailable(task);
    }

    /** Whether the phone cannot issue the action itself (only the cloud can). */
    public static boolean isUnsupportedExecutor(String executor) {
        // Anything the registry does not list as a device action counts as unsupported.
        return !ActionExecutorRegistry.getInstance().isDeviceAction(executor);
    }
}
