package unnamed;

import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Logs the signed-in account out.
 */
public class LogoutHelper {
    public static void logout(ILogoutCallback callback) {
        TuyaHomeSdk.getUserInstance().logout(callback);
    }
}
