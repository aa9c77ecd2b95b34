package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen from another; finish closes the one it was started from.
 */
public class ActivityNavigator {

    public static void startActivity(Activity activity, Intent intent, int animation, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
