package com.tuya.smart.scene.api;

import unnamed.BaseSceneService;

/**
 * getExecuteActivityName(): the class name of the screen that shows a scene running.
 */
public abstract class SceneMainService extends BaseSceneService {
    /**
     * A class name, so callers can open that screen without a compile-time reference.
     */
    public abstract String getExecuteActivityName();
}
