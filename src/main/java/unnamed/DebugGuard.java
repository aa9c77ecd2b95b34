package unnamed;

import com.tuya.smart.android.base.database.StorageHelper;

/**
 * Marks the app's language as changed for debugging (reset by the language debug screen's "reset").
 */
public class DebugGuard {
    public static void notifyLanguageChange() {
        StorageHelper.setBooleanValue("debug_mode_is_open", true);
    }
}
