package com.tuya.smart.scene.api;

import unnamed.BaseSceneService;

/**
 * b(): the class name of the screen that shows a scene running.
 */
public abstract class SceneMainService extends BaseSceneService {
    public abstract String b();
}
