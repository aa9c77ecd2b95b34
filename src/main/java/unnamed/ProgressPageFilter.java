/*
 * Marks a page as filtered only while it is listed here and the ActivityTracker currently returns
 * no business map.
 */
package unnamed;

import com.tuya.android.tracker.core.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class ProgressPageFilter {

    private static List<String> filteredPages = new ArrayList<>();

    static {
        filteredPages.add("com.tuya.smart.deviceconfig.base.fragment.ConfigProgressFragment");
    }

    /**
     * A listed page stops being filtered as soon as getBusinessMap() returns a non-null map.
     */
    public static boolean isFilteredPage(String currentPage) {
        return filteredPages.contains(currentPage) && ActivityTracker.getInstance().getBusinessMap() == null;
    }
}
