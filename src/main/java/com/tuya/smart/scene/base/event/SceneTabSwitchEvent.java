package com.tuya.smart.scene.base.event;

import unnamed.SceneTabEvent;

/**
 * EventBus subscriber of {@link SceneTabEvent}.
 */
public interface SceneTabSwitchEvent {
    void onEvent(SceneTabEvent event);
}
