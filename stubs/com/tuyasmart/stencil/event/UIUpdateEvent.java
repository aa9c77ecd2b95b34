// Stand-in for the maker's stencil library (can't be had here): an EventBus subscriber of SceneSwitchEvent.
package com.tuyasmart.stencil.event;

import unnamed.SceneSwitchEvent;

public interface UIUpdateEvent {
    void onEventMainThread(SceneSwitchEvent event);
}
