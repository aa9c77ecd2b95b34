package unnamed;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.FamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.scene.SceneActionServiceImpl;
import com.tuya.smart.scene.SceneConditionServiceImpl;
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

/**
 * Starts the SDK and registers the services that the modules provide.
 */
public class SdkBootstrap {

    public static void initCore() {
        TuyaHomeSdk.init(AppServices.getApplication());
        AppServices.getRegistry().register(AbsFamilyService.class.getName(), new FamilyService());
    }

    public static void initExtras() {
        Fresco.initialize(AppServices.getApplication());
        AppServices.getRegistry().register(AbsSceneListUiService.class.getName(), new SceneListUiServiceImpl());
        AppServices.getRegistry().register(SceneDataService.class.getName(), new SceneDataServiceImpl());
        AppServices.getRegistry().register(SceneEditService.class.getName(), new SceneEditServiceImpl());
        AppServices.getRegistry().register(AbsSceneActionService.class.getName(), new SceneActionServiceImpl());
        AppServices.getRegistry().register(AbsSceneConditionService.class.getName(), new SceneConditionServiceImpl());
        AppServices.getRegistry().register(PreconditionService.class.getName(), new PreconditionServiceImpl());
    }
}
