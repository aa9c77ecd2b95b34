package com.tuya.smart.scene.base.event;

import unnamed.SceneListUpdateRequest;

/**
 * EventBus subscriber of {@link SceneListUpdateRequest}.
 */
public interface AddSceneFromRecommandEvent {
    void onEventMainThread(SceneListUpdateRequest event);
}
