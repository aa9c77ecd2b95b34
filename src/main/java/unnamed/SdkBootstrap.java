package unnamed;

import com.tuya.android.tracker.core.ActivityTracker;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.geofence.GeoFencePlugin;
import com.tuya.sdk.geofence.google.GoogleGeoFencePlugin;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        PluginManager.registerService(ITuyaGeoFencePlugin.class, new GeoFencePlugin());
        PluginManager.registerService(ITuyaGeoFenceOperatePlugin.class, new GoogleGeoFencePlugin());
    }

    public static void initExtras() {
        AppServices.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
