package com.tuya.smart.scene.base.event;

import unnamed.SceneFilterEvent;

/**
 * EventBus subscriber of {@link SceneFilterEvent}.
 */
public interface SceneListUpdateEvent {
    void onEvent(SceneFilterEvent event);
}
