// Stand-in for the maker's stencil library (can't be had here): an EventBus subscriber of SceneModifyActionModel.
package com.tuyasmart.stencil.event;

import unnamed.SceneModifyActionModel;

public interface SceneModifyActionEvent {
    void onEvent(SceneModifyActionModel event);
}
