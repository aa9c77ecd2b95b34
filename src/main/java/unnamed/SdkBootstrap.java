package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.com.personal_setting.SettingActivity;
import com.tuya.smart.api.service.SchemeService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.dynamic.string.LanguageDebugService;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.multilingual.ChangeTermsActivity;
import com.tuya.smart.multilingual.LanguageDebugActivity;
import com.tuya.smart.multilingual.SpecificResourceActivity;
import com.tuya.smart.perosnal_about.AboutActivity;
import com.tuya.smart.safety.AccountSecurityActivity;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        Fresco.initialize(AppServices.getApplication());
        AppServices.getRegistry().register(SchemeService.class.getName(), new SchemeService());
    }

    public static void initExtras() {
        SchemeService schemes = AppServices.getService(SchemeService.class.getName());
        schemes.addRoute("setting", SettingActivity.class);
        schemes.addRoute("personal_info", AccountSecurityActivity.class);
        schemes.addRoute("about", AboutActivity.class);
        schemes.addRoute("multilingual_debug", LanguageDebugActivity.class);
        schemes.addRoute("lang_update_resource", ChangeTermsActivity.class);
        schemes.addRoute("specific_lang_resource", SpecificResourceActivity.class);
        AppServices.getRegistry().register(AbsLanguageDebugService.class.getName(), new LanguageDebugService());
    }
}
