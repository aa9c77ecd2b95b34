package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the next page from an Activity.
 */
public class ActivityNavigator {

    /** Starts the page (for a result when requestCode > 0), and closes the current one if finish is set. */
    public static void navigate(Activity activity, Intent intent, int requestCode, boolean finish) {
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        if (finish) {
            activity.finish();
        }
    }

    /** Starts the page (with the given transition type), and closes the current one if finish is set. */
    public static void startActivity(Activity activity, Intent intent, int animType, boolean finish) {
        navigate(activity, intent, 0, finish);
    }

    /** Starts the page shown at the given size. */
    public static void navigateWithSize(Activity activity, Intent intent, int width, int height, boolean finish) {
        intent.putExtra("_width_", width);
        intent.putExtra("_height_", height);
        navigate(activity, intent, 0, finish);
    }
}
