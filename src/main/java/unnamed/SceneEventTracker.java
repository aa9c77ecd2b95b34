/*
 * Each public method sends one fixed event name through track, which looks up the statistics
 * service and quietly does nothing when no such service is registered.
 */
package unnamed;

import com.tuya.smart.statapi.StatService;

/**
 * Reports the scene page's events to the statistics service.
 */
public class SceneEventTracker {

    public static void trackRecommendListLoaded() {
        track("scene_recommend_list_loaded");
    }

    public static void trackLocalDelete() {
        track("scene_local_delete");
    }

    private static void track(String event) {
        StatService statService = AppServices.getService(StatService.class.getName());
        if (statService != null) {
            statService.event(event);
        }
    }
}
