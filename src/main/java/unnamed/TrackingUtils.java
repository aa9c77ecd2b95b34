package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;

/**
 * Records a user event (the analytics service is not part of the app: the event goes to the log).
 */
public class TrackingUtils {
    public static void trackEvent(Context context, String event) {
        L.i("TrackingUtils", event);
    }
}
