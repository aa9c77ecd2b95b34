package unnamed;

import com.tuya.smart.statapi.StatService;

/**
 * Reports to the statistics service that the editor closed with a result.
 */
public class SceneEditTracker {
    public static void onFinish() {
        StatService statService = AppServices.getService(StatService.class.getName());
        // With no statistics service registered, the event is dropped silently.
        if (statService != null) {
            statService.event("scene_edit_finish");
        }
    }
}
