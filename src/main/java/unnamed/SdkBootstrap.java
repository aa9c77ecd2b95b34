package unnamed;

import com.tuya.smart.android.base.TuyaSmartSdk;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaSmartSdk.init(AppServices.getApplication());
    }

    public static void initExtras() {
    }
}
