/*
 * An eagerly created singleton. It converts lists of SDK SceneBean into SmartSceneBean and hands
 * them to SceneCacheManager. It also declares the callback interfaces used for scene list, scene
 * detail and appearance requests.
 */
package com.tuya.smart.scene.base.manager;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.SceneCacheManager;

/**
 * The scene module's cache of the current home's scenes (kept by {@link SceneCacheManager}) and its listeners.
 */
public class SceneCacheDataManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SceneCacheDataManager INSTANCE = new SceneCacheDataManager();

    public static SceneCacheDataManager getInstance() {
        return INSTANCE;
    }

    /** The scenes the cloud pushed replace the cached ones. */
    public void setScenes(List<SceneBean> scenes) {
        // Wraps each SceneBean in order. An empty input replaces the cache with an empty list, and
        // a null input throws NullPointerException in the loop.
        List<SmartSceneBean> list = new ArrayList<>();
        for (SceneBean scene : scenes) {
            list.add(new SmartSceneBean(scene));
        }
        SceneCacheManager.getInstance().setScenes(list);
    }

    public interface SceneDataRequestListener {
        void onSuccess(List<SmartSceneBean> scenes, List<SmartSceneBean> recommended);

        void onError(String errorCode, String error);
    }

    /**
     * SceneApp uses this callback to receive a single scene before it opens the editor.
     */
    public interface SceneDataDetailRequestListener {
        void onSuccess(SmartSceneBean scene);

        void onError(String errorCode, String error);
    }

    public interface SceneAppearanceListener {
        void onSuccess(ArrayList<String> sceneIds);

        void onError(String errorCode, String error);
    }
}
