package unnamed;

import com.tuya.smart.android.common.utils.L;

import java.util.Map;

/** Records a user event for the app's statistics (here: the log). */
public class TrackerUtils {
    public static void track(String eventId, Map<String, String> properties) {
        L.d("TrackerUtils", eventId + " " + properties);
    }
}
