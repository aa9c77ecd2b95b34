package com.tuya.smart.scene.base.event;

import unnamed.SceneMainThreadRefreshEvent;

/**
 * EventBus subscriber of {@link SceneMainThreadRefreshEvent}.
 */
public interface SceneFaceConditionsGetEvent {
    void onEventMainThread(SceneMainThreadRefreshEvent event);
}
