package unnamed;

import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.base.LoginUserServiceImpl;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        AppServices.getRegistry().register(LoginUserService.class.getName(), new LoginUserServiceImpl());
        ClipboardUtils.addRoute("home", HomeActivity.class);
    }

    public static void initExtras() {
    }
}
