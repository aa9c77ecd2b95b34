/*
 * Callback contract that receives lists of wrapped scenes, with regular and recommended scenes
 * delivered through separate methods.
 */
package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;

import java.util.List;

public interface ISceneDataCallback {
    void onScenesLoaded(List<SmartSceneBeanWrapper> dataList);

    void onRecommendedScenesLoaded(List<SmartSceneBeanWrapper> dataList);
}
