package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.DeviceService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.message.view.MessageListActivity;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.api.PanelCallerService;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        AppServices.getRegistry().register(AbsDeviceService.class.getName(), new DeviceService());
        AppServices.getRegistry().register(AbsPanelCallerService.class.getName(), new PanelCallerService());
        Fresco.initialize(AppServices.getApplication());
    }

    public static void initExtras() {
        ClipboardUtils.register("message_details", MessageListActivity.class);
    }
}
