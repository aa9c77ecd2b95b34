/*
 * Callback contract for change notifications about scenes, collections and the current home, plus
 * delivery of updated device scene lists.
 */
package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.List;

public interface ISceneListenerCallback {
    void onScenesChanged();

    void onDeviceScenesUpdated(List<SceneBean> sceneBeanList);

    void onCollectionsChanged();

    void onCurrentHomeChanged();
}
