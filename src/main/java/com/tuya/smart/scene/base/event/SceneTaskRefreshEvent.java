package com.tuya.smart.scene.base.event;

import unnamed.SceneActionUpdateEvent;

/**
 * EventBus subscriber of {@link SceneActionUpdateEvent}.
 */
public interface SceneTaskRefreshEvent {
    void onEvent(SceneActionUpdateEvent event);
}
