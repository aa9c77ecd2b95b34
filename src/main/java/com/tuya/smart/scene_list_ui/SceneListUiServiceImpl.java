/*
 * Keeps two registries of scene-list observers, one for list and scroll events and one for
 * data-loaded events, and broadcasts events to them. Callers register through the add methods. The
 * owning list screen then calls notifyDataLoaded or notifyScrollObservers to send an event to
 * every registered observer in registration order. Both registries are copy-on-write lists, so a
 * broadcast iterates a snapshot and observers can be added or removed while it runs.
 */
package com.tuya.smart.scene_list_ui;

import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuya.smart.scene_list_ui.listener.OnSceneDataLoadedObserver;
import com.tuya.smart.scene_list_ui.listener.OnSceneListScrollObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneListUiServiceImpl extends AbsSceneListUiService {

    private List<OnSceneListScrollObserver> scrollObservers = new CopyOnWriteArrayList<>();
    private List<OnSceneDataLoadedObserver> dataLoadedObservers = new CopyOnWriteArrayList<>();

    @Override
    public void addScrollObserver(OnSceneListScrollObserver scrollObserver) {
        // The contains check keeps each observer registered once, so it is never called twice for
        // one event.
        if (!scrollObservers.contains(scrollObserver)) {
            scrollObservers.add(scrollObserver);
        }
    }

    @Override
    public void removeScrollObserver(OnSceneListScrollObserver scrollObserver) {
        // Removing an observer that was never added does nothing.
        if (scrollObservers.contains(scrollObserver)) {
            scrollObservers.remove(scrollObserver);
        }
    }

    @Override
    public void addDataLoadedObserver(OnSceneDataLoadedObserver dataLoadedObserver) {
        if (!dataLoadedObservers.contains(dataLoadedObserver)) {
            dataLoadedObservers.add(dataLoadedObserver);
        }
    }

    @Override
    public void removeDataLoadedObserver(OnSceneDataLoadedObserver dataLoadedObserver) {
        if (dataLoadedObservers.contains(dataLoadedObserver)) {
            dataLoadedObservers.remove(dataLoadedObserver);
        }
    }

    public void notifyDataLoaded() {
        for (OnSceneDataLoadedObserver observer : dataLoadedObservers) {
            observer.onSceneDataLoaded();
        }
    }

    /**
     * The type selects the callback: 0 calls onRefreshed, 1 onFirstLoaded, 2 onLoadMore and 3
     * onSceneRemoved, while any other value notifies nobody. Every observer receives the same
     * wrappers list.
     */
    public void notifyScrollObservers(List<SmartSceneBeanWrapper> wrappers, int type) {
        if (scrollObservers.isEmpty()) {
            return;
        }

        switch (type) {
            case 0:
                for (OnSceneListScrollObserver observer : scrollObservers) {
                    observer.onRefreshed(wrappers);
                }
                break;
            case 1:
                for (OnSceneListScrollObserver observer : scrollObservers) {
                    observer.onFirstLoaded(wrappers);
                }
                break;
            case 2:
                for (OnSceneListScrollObserver observer : scrollObservers) {
                    observer.onLoadMore(wrappers);
                }
                break;
            case 3:
                for (OnSceneListScrollObserver observer : scrollObservers) {
                    observer.onSceneRemoved(wrappers);
                }
                break;
        }
    }
}
