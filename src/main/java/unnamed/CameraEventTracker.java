package unnamed;

import com.tuya.smart.android.common.utils.L;

/**
 * Logs the stages of a camera's sessions, by the model that runs them.
 */
public class CameraEventTracker {

    public static void track(String devId, CameraEvent.EventType type, CameraEvent.Stage stage, int sourceId) {
        L.i("CameraEventTracker", devId + " " + type + " " + stage + " by " + sourceId);
    }
}
