// Stand-in for the maker's stencil library (can't be had here): an EventBus subscriber of SceneHomeChangeEvent.
package com.tuyasmart.stencil.event;

import unnamed.SceneHomeChangeEvent;

public interface PersonalInfoEvent {
    void onEvent(SceneHomeChangeEvent event);
}
