// Stand-in for the maker's stencil library (can't be had here): an EventBus subscriber of SceneRefreshRequestEvent.
package com.tuyasmart.stencil.event;

import unnamed.SceneRefreshRequestEvent;

public interface SceneRefreshEvent {
    void onEvent(SceneRefreshRequestEvent event);
}
