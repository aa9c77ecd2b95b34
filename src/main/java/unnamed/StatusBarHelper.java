package unnamed;

import android.app.Activity;

/**
 * The colour of a screen's status bar.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
