package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the parts of a scan page: the searching hint in place of the found devices, and its cards.
 */
public class ScanViewUtils {

    public static void showSearchHint(Context context, View hint, View foundDevices) {
        foundDevices.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
    }

    public static void showCard(Context context, View card) {
        card.setVisibility(View.VISIBLE);
    }

    public static void hideCard(Context context, View card) {
        card.setVisibility(View.GONE);
    }
}
