package com.tuya.smart.scene.base.event;

import unnamed.SceneEffectiveUpdateEvent;

/**
 * EventBus subscriber of {@link SceneEffectiveUpdateEvent}.
 */
public interface UpdateEffectivePeriodEvent {
    void onEvent(SceneEffectiveUpdateEvent event);
}
