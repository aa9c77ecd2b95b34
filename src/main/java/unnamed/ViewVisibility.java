/*
 * Shows or hides views (hidden as GONE, taking no layout space) and sets or clears a TextView's
 * compound drawables, where a resource id of 0 leaves that side without a drawable.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class ViewVisibility {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setRightDrawable(TextView view, int drawableResId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    public static void clearDrawables(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
