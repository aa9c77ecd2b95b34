package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen (with the given transition type), and closes the current one if asked.
 */
public class ActivityNavigator {

    public static void startActivity(Activity activity, Intent intent, int animType, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void navigate(Activity activity, Intent intent, int animType, boolean finish) {
        startActivity(activity, intent, animType, finish);
    }
}
