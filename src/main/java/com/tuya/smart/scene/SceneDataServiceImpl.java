package com.tuya.smart.scene;

import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;

import unnamed.AppServices;
import unnamed.SceneCacheManager;
import unnamed.WidgetDataStore;

/**
 * The scene data was loaded: the widget offers the manual scenes, the scene list UI's observers (the home scene
 * banner) are told.
 */
public class SceneDataServiceImpl extends SceneDataService {
    @Override
    public void onSceneDataLoaded() {
        // The widget gets only the manual scenes, and it is updated even when no list UI service
        // is registered.
        WidgetDataStore.setWidgetItems(SceneCacheManager.getInstance().getManualScenes());
        SceneListUiServiceImpl uiService = AppServices.getService(AbsSceneListUiService.class.getName());
        // Without a registered list UI service, no observer is told.
        if (uiService != null) {
            uiService.notifyDataLoaded();
        }
    }
}
