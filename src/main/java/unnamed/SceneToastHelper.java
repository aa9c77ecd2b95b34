/*
 * Shows a toast for a string resource through the app's ToastUtils.
 */
package unnamed;

import android.content.Context;

public class SceneToastHelper {
    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }
}
