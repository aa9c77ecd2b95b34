package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows. */
public final class TestViews {

    /** The rows a list shows, laid out on a tall screen. */
    public static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit, so rows below 4000 px are not
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Whether the screen shows a text that holds the text. */
    public static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text contains the given text, ignoring case, so a longer text
        // also counts.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    public static String text(View view, int id) {
        // Throws if the id is missing under the view or does not name a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
