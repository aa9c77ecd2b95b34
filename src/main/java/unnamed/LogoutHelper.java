package unnamed;

import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Logs the user out: the cloud session is closed, the user forgotten and the device services stopped.
 */
public class LogoutHelper {

    public static void logout(ILogoutCallback callback) {
        TuyaHomeSdk.getUserInstance().logout(callback);
    }
}
