package unnamed;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeApp;
import com.tuya.smart.ipc.ap.ApApp;
import com.tuya.smart.ipc.panel.PanelApp;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
    }

    public static void initExtras() {
        AppServices.getRegistry().register("home", new HomeApp());
        AppServices.getRegistry().register("camera_ap_panel", new ApApp());
        AppServices.getRegistry().register("ipc_camera_panel_3", new PanelApp());
    }
}
