package com.tuya.smart.scene_list_ui.view;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;

import java.util.List;

/**
 * Callbacks from the scene list view, implemented by {@link com.tuya.smart.scene_list_ui.view.SceneListFragment}.
 */
public interface ISceneListListener {

    /**
     * When the cell is clicked.
     * @param sceneBean scene data source
     * @param viewType type of the item view
     * @param isAnimation  whether it is animation
     */
    void onSceneItemClick(SmartSceneBean sceneBean, int viewType, boolean isAnimation);

    /**
     * List load finished.
     * @param sceneBeans scene list
     */
    void onSceneListUpdated(List<SmartSceneBeanWrapper> sceneBeans);

    /**
     * List refreshed.
     */
    void onSceneListRefresh();

    /**
     * Scene state is switched.
     * @param sceneBean scene data source
     * @param viewType  type of the item view
     * @param isAnimation whether it is animation
     */
    void onSceneEnableChanged(SmartSceneBean sceneBean, int viewType, boolean isAnimation);

    /**
     * When update is clicked.
     * @param sceneBean scene data source
     * @param viewType type of the item view
     * @param isAnimation is animation
     */
    void onSceneItemUpdate(SmartSceneBean sceneBean, int viewType, boolean isAnimation);

    /**
     * When clicked to execute.
     * @param sceneBean scene data source
     * @param viewType type of the item view
     * @param isAnimation is animation
     */
    void onSceneItemExecute(SmartSceneBean sceneBean, int viewType, boolean isAnimation);
}
