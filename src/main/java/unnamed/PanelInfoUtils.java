/*
 * Reads a panel's launch parameters from the Activity's Intent under fixed extra keys, so whoever
 * opens the panel must put its values under these same keys.
 */
package unnamed;

import android.app.Activity;

/**
 * What a device panel was opened for: the extras of its route.
 */
public class PanelInfoUtils {
    public static final String EXTRA_DEV_ID = "devId";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_UI_TYPE = "uiType";
    public static final String EXTRA_PRODUCT_ID = "productId";

    /**
     * Returns null when the Intent carries no device id extra.
     */
    public static String getDeviceId(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_DEV_ID);
    }

    public static long getGroupId(Activity activity) {
        // A missing group extra reads as 0, so 0 stands for no group passed.
        return activity.getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
    }

    public static String getUiType(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_UI_TYPE);
    }

    public static String getProductId(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_PRODUCT_ID);
    }
}
