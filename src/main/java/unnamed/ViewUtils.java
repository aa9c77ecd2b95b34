/*
 * Shows a view, or hides it with GONE so it also frees its layout space.
 */
package unnamed;

import android.view.View;

public class ViewUtils {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
