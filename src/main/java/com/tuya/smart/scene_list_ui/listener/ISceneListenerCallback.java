package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.List;

public interface ISceneListenerCallback {
    void onListenerStart();

    void onSceneListUpdated(List<SceneBean> sceneBeanList);

    void onListenerStop();

    void onSceneChanged();
}
