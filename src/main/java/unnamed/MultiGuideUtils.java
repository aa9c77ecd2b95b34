/*
 * Resets guide state through CameraPreferences.clearAll, then removes the is_multi_guide key.
 */
package unnamed;

public final class MultiGuideUtils {
    public static void resetMultiGuide() {
        resetGuideState();
    }

    private static void resetGuideState() {
        CameraPreferences.clearAll();
        CameraPreferences.remove("is_multi_guide");
    }
}
