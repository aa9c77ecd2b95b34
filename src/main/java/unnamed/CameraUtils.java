package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public class CameraUtils {

    /** Removes the camera alarms from the notification bar. */
    public static void clearNotifications() {
        NotificationManager manager = (NotificationManager) AppServices.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
