package com.tuya.smart.scene.base.event;

import unnamed.SceneModeEvent;

/**
 * EventBus subscriber of {@link SceneModeEvent}.
 */
public interface SceneEnableOrDisableEvent {
    void onEvent(SceneModeEvent event);
}
