package com.tuya.smart.scene.base.event;

import unnamed.SceneNameChangedEvent;

/**
 * EventBus subscriber of {@link SceneNameChangedEvent}.
 */
public interface AddSceneListEvent {
    void onEvent(SceneNameChangedEvent event);
}
