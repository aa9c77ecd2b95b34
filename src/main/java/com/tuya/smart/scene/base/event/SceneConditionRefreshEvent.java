package com.tuya.smart.scene.base.event;

import unnamed.SceneConditionUpdateEvent;

/**
 * EventBus subscriber of {@link SceneConditionUpdateEvent}.
 */
public interface SceneConditionRefreshEvent {
    void onEvent(SceneConditionUpdateEvent event);
}
