package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.android.tracker.core.ActivityTracker;
import com.tuya.com.personal_setting.SettingActivity;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.geofence.GeoFencePlugin;
import com.tuya.sdk.geofence.google.GoogleGeoFencePlugin;
import com.tuya.smart.api.service.SchemeService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.dynamic.string.LanguageDebugService;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.multilingual.ChangeTermsActivity;
import com.tuya.smart.multilingual.LanguageDebugActivity;
import com.tuya.smart.multilingual.SpecificResourceActivity;
import com.tuya.smart.perosnal_about.AboutActivity;
import com.tuya.smart.safety.AccountSecurityActivity;
import com.tuya.smart.scene.SceneDataServiceImpl;
import com.tuya.smart.scene.SceneEditServiceImpl;
import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.base.LoginUserServiceImpl;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        PluginManager.registerService(ITuyaGeoFencePlugin.class, new GeoFencePlugin());
        PluginManager.registerService(ITuyaGeoFenceOperatePlugin.class, new GoogleGeoFencePlugin());
        AppServices.getRegistry().register(LoginUserService.class.getName(), new LoginUserServiceImpl());
        ClipboardUtils.addRoute("home", HomeActivity.class);
        Fresco.initialize(AppServices.getApplication());
        AppServices.getRegistry().register(SchemeService.class.getName(), new SchemeService());
    }

    public static void initExtras() {
        AppServices.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        AppServices.getRegistry().register(AbsSceneListUiService.class.getName(), new SceneListUiServiceImpl());
        AppServices.getRegistry().register(SceneDataService.class.getName(), new SceneDataServiceImpl());
        AppServices.getRegistry().register(SceneEditService.class.getName(), new SceneEditServiceImpl());
        ClipboardUtils.addRoute("setting", SettingActivity.class);
        ClipboardUtils.addRoute("personal_info", AccountSecurityActivity.class);
        ClipboardUtils.addRoute("about", AboutActivity.class);
        ClipboardUtils.addRoute("multilingual_debug", LanguageDebugActivity.class);
        ClipboardUtils.addRoute("lang_update_resource", ChangeTermsActivity.class);
        ClipboardUtils.addRoute("specific_lang_resource", SpecificResourceActivity.class);
        AppServices.getRegistry().register(AbsLanguageDebugService.class.getName(), new LanguageDebugService());
    }
}
