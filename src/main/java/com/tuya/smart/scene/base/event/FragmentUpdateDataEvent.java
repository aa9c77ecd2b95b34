package com.tuya.smart.scene.base.event;

import unnamed.SceneListRefreshEvent;

/**
 * EventBus subscriber of {@link SceneListRefreshEvent}.
 */
public interface FragmentUpdateDataEvent {
    void onEvent(SceneListRefreshEvent event);
}
