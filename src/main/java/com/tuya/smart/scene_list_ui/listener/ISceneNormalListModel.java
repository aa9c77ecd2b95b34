package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;
import java.util.Map;

public interface ISceneNormalListModel extends IModel {
    void onMenuSelected(SceneMenuBean menu);

    void refreshScenes();

    void clearScenes();

    void release();

    int getMenuPosition(SceneMenuBean menu);

    void loadScenes();

    void cancelLoading();

    void saveScene(SmartSceneBean smartSceneBean);

    void removeScene(long sceneId);

    Map<String, SmartSceneBean> getSceneMap();

    void updateTasks(List<SceneTask> ruleBeans);
}
