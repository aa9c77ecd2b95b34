package com.tuya.smart.scene.base.event;

import unnamed.SceneTaskUpdateEvent;

/**
 * EventBus subscriber of {@link SceneTaskUpdateEvent}.
 */
public interface AddSceneNoticeTaskEvent {
    void onEvent(SceneTaskUpdateEvent event);
}
