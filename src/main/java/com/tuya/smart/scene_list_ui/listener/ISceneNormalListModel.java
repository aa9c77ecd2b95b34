/*
 * MVP model contract for a scene list: loading regular, recommended and collected scenes, with a
 * separate call for more recommended ones; executing a scene from a menu item or running a list of
 * local tasks; enabling or disabling a scene; querying a home's scene-count limit; and exposing
 * scenes as a map keyed by string.
 */
package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;
import java.util.Map;

public interface ISceneNormalListModel extends IModel {
    void executeScene(SceneMenuBean menu);

    void loadScenes();

    void loadRecommendScenes();

    void loadMoreRecommendScenes();

    int checkSceneStatus(SceneMenuBean menu);

    void loadCollectedScenes();

    void registerAppearanceListener();

    void enableOrDisableScene(SmartSceneBean smartSceneBean);

    void querySceneNumLimit(long homeId);

    Map<String, SmartSceneBean> getSceneMap();

    void executeLocalTasks(List<SceneTask> ruleBeans);
}
