package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;

import java.util.List;

public interface OnSceneListScrollObserver extends OnSceneBaseObserver {

    /**
     * invoke when first load data or change menu
     */
    void onFirstLoaded(List<SmartSceneBeanWrapper> wrapperList);

    /**
     * invoke when drag to refresh scene list
     */
    void onRefreshed(List<SmartSceneBeanWrapper> wrapperList);

    /**
     * invoke when drag down to load more
     */
    void onLoadMore(List<SmartSceneBeanWrapper> wrapperList);

    /**
     * invoke when scene remove or delete
     */
    void onSceneRemoved(List<SmartSceneBeanWrapper> wrapperList);

}
