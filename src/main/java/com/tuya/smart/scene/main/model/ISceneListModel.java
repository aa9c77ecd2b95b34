package com.tuya.smart.scene.main.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;
import java.util.Map;

/**
 * The scene page's model: it loads the home's scenes, its recommended scenes and more of them, the collected ones and
 * the homes; it runs a scene in the cloud or its tasks on a gateway, and tells whether a scene can run.
 */
public interface ISceneListModel extends IModel {
    /**
     * Cancels requests still running.
     */
    void cancelRequests();

    void loadScenes(long homeId);

    void loadRecommendScenes();

    Map<String, SmartSceneBean> getSceneMap();

    boolean hasScenes();

    void loadMoreRecommendScenes();

    void queryHomeList();

    void loadCollectedScenes();

    void loadCurrentHomeScenes();

    /**
     * Runs the tasks on a gateway, not through the cloud as executeScene does.
     */
    void executeLocalTasks(List<SceneTask> tasks);

    void executeScene(SmartSceneBean scene);

    int checkSceneStatus(SmartSceneBean scene);

    void setSceneShownOnHome(String sceneId, boolean show);

    void searchScenes(String query);

    /**
     * The home id is a String here, while loadScenes takes a long.
     */
    void changeHome(String homeId);
}
