// Stand-in for the maker's device SDK (can't be had here): told the scenes the cloud pushed.
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.List;

public interface IDevSceneListUpdateListener {
    void onDevSceneListUpdate(List<SceneBean> list);
}
