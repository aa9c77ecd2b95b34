// Stand-in for the maker's stencil library (can't be had here): an EventBus subscriber of SceneUpdateEvent.
package com.tuyasmart.stencil.event;

import unnamed.SceneUpdateEvent;

public interface SceneListModifyEvent {
    void onEvent(SceneUpdateEvent event);
}
