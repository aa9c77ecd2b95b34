package com.tuya.smart.scene.api;

import unnamed.BaseSceneService;

/**
 * onSceneDataLoaded(): the scene data of the home has been loaded.
 */
public abstract class SceneDataService extends BaseSceneService {
    /**
     * Called once the current home's scene data is loaded.
     */
    public abstract void onSceneDataLoaded();
}
