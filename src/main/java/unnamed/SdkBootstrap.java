package unnamed;

import com.tuya.android.tracker.core.ActivityTracker;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
    }

    public static void initExtras() {
        AppServices.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
