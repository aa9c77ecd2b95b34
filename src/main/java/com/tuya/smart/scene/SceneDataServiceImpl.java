package com.tuya.smart.scene;

import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;

import unnamed.AppServices;

/**
 * Tells the scene list UI's observers (the home scene banner) that the scene data was loaded.
 */
public class SceneDataServiceImpl extends SceneDataService {
    @Override
    public void a() {
        SceneListUiServiceImpl uiService = AppServices.getService(AbsSceneListUiService.class.getName());
        if (uiService != null) {
            uiService.notifyDataLoaded();
        }
    }
}
