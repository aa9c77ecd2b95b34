package com.tuya.smart.scene_list_ui.api;

import com.tuya.smart.scene_list_ui.listener.OnSceneDataLoadedObserver;
import com.tuya.smart.scene_list_ui.listener.OnSceneListScrollObserver;

import unnamed.BaseSceneService;

public abstract class AbsSceneListUiService extends BaseSceneService {

    /**
     * add scene scroll observer
     */
    public abstract void addScrollObserver(OnSceneListScrollObserver scrollObserver);

    /**
     * remove scene scroll observer
     */
    public abstract void removeScrollObserver(OnSceneListScrollObserver scrollObserver);

    /**
     * add scene data loaded observer
     */
    public abstract void addDataLoadedObserver(OnSceneDataLoadedObserver dataLoadedObserver);

    /**
     * remove scene data loaded observer
     */
    public abstract void removeDataLoadedObserver(OnSceneDataLoadedObserver dataLoadedObserver);
}
