/*
 * Starts the home SDK and fills the app's lookup tables so that modules can find each other's
 * services and pages. initCore initialises the SDK first and then registers the core services.
 * Most are registered by their API class name in the app registry, plugins by interface class with
 * PluginManager, and activity classes by a short name through ClipboardUtils. It also sets up
 * Fresco's image pipeline. initExtras reads the login state from the SDK that initCore started, so
 * the two methods run in that order. It then adds scene, page and language services, several of
 * them under short route names rather than class names.
 */
package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tuya.android.tracker.core.ActivityTracker;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.geofence.GeoFencePlugin;
import com.tuya.sdk.geofence.google.GoogleGeoFencePlugin;
import com.tuya.sdk.user.UserModule;
import com.tuya.smart.api.service.SchemeService;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.config.ble.BleConfigServiceImpl;
import com.tuya.smart.config.ble.api.BleConfigService;
import com.tuya.smart.dynamic.string.LanguageDebugService;
import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.scene.SceneActionServiceImpl;
import com.tuya.smart.scene.SceneConditionServiceImpl;
import com.tuya.smart.personal.PersonalApp;
import com.tuya.smart.scene.SceneDataServiceImpl;
import com.tuya.smart.scene.PreconditionServiceImpl;
import com.tuya.smart.scene.SceneEditServiceImpl;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.precondition.api.PreconditionService;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuya.smart.api.loginapi.LoginUserService;
import com.tuya.smart.login.base.LoginUserServiceImpl;
import com.tuya.smart.homepage.HomeApp;
import com.tuya.smart.ipc.ap.ApApp;
import com.tuya.smart.ipc.panel.PanelApp;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.DeviceService;
import com.tuya.smart.message.view.MessageListActivity;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.api.PanelCallerService;
import com.tuya.smart.panelcaller.container.PanelActivity;
import com.tuya.smart.scene.SceneApp;

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        // Comes before everything else here; initExtras later asks this SDK for its user instance.
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
        // Plugins are keyed by the interface's Class object, not by a name string like the
        // registry calls around them.
        PluginManager.registerService(ITuyaGeoFencePlugin.class, new GeoFencePlugin());
        PluginManager.registerService(ITuyaGeoFenceOperatePlugin.class, new GoogleGeoFencePlugin());
        PluginManager.registerService(ITuyaUserPlugin.class, new UserModule());
        AppServices.getRegistry().register(LoginUserService.class.getName(), new LoginUserServiceImpl());
        AppServices.getRegistry().register(AbsDeviceService.class.getName(), new DeviceService());
        AppServices.getRegistry().register(AbsPanelCallerService.class.getName(), new PanelCallerService());
        // Ties the name "panel" to this activity class; initExtras adds a second one the same way
        // for the message list.
        ClipboardUtils.register("panel", PanelActivity.class);
        AppServices.getRegistry().register(BleConfigService.class.getName(), new BleConfigServiceImpl());
        // the pipeline's buffers on the Java heap: its native memory needs Fresco's native library, which the host lacks
        Fresco.initialize(AppServices.getApplication(), ImagePipelineConfig.newBuilder(AppServices.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // SchemeService is the last core service and is registered only after the image pipeline
        // has been built.
        AppServices.getRegistry().register(SchemeService.class.getName(), new SchemeService());
    }

    public static void initExtras() {
        // From here on the tracker receives the lifecycle events of the app's activities;
        // activities created before this call are not reported to it.
        AppServices.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // The anti-lost manager is told of a login only if the SDK already holds a signed-in user
        // at this point; otherwise this step does nothing.
        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            AntiLostManager.INSTANCE.onUserLogin();
        }
        AppServices.getRegistry().register(AbsSceneListUiService.class.getName(), new SceneListUiServiceImpl());
        AppServices.getRegistry().register(SceneDataService.class.getName(), new SceneDataServiceImpl());
        AppServices.getRegistry().register(SceneEditService.class.getName(), new SceneEditServiceImpl());
        // Page apps are registered under short route names instead of class names, and each
        // registration builds its own instance.
        AppServices.getRegistry().register("editScene", new SceneApp());
        AppServices.getRegistry().register("home", new HomeApp());
        AppServices.getRegistry().register("camera_ap_panel", new ApApp());
        AppServices.getRegistry().register("ipc_camera_panel_3", new PanelApp());
        ClipboardUtils.register("message_details", MessageListActivity.class);
        AppServices.getRegistry().register(AbsSceneActionService.class.getName(), new SceneActionServiceImpl());
        AppServices.getRegistry().register(AbsSceneConditionService.class.getName(), new SceneConditionServiceImpl());
        AppServices.getRegistry().register(PreconditionService.class.getName(), new PreconditionServiceImpl());
        // Six keys each get a separate PersonalApp instance, so one app class can be reached under
        // each of these names.
        AppServices.getRegistry().register("setting", new PersonalApp());
        AppServices.getRegistry().register("personal_info", new PersonalApp());
        AppServices.getRegistry().register("about", new PersonalApp());
        AppServices.getRegistry().register("multilingual_debug", new PersonalApp());
        AppServices.getRegistry().register("lang_update_resource", new PersonalApp());
        AppServices.getRegistry().register("specific_lang_resource", new PersonalApp());
        AppServices.getRegistry().register(AbsLanguageDebugService.class.getName(), new LanguageDebugService());
    }
}
