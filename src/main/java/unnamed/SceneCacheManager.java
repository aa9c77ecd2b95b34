/*
 * Keeps one process-wide cache whose three lists (all scenes, recommended, collected) and current
 * scene are guarded by the instance lock. Getters either split a list into manual and automatic
 * subsets or hand out a copy, so changing a returned list leaves the cache alone, though the beans
 * inside are shared. The load methods fetch from the cloud and answer the SceneCacheDataManager
 * listeners with fresh snapshot copies.
 */
package unnamed;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The current home's scenes, automations, recommended and collected scenes as loaded from the cloud,
 * and the scene being edited.
 */
public class SceneCacheManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SceneCacheManager INSTANCE = new SceneCacheManager();
    private final List<SmartSceneBean> scenes = new ArrayList<>();
    private final List<SmartSceneBean> recommended = new ArrayList<>();
    private final List<SmartSceneBean> collected = new ArrayList<>();
    private SmartSceneBean currentScene;
    private SceneCacheDataManager.SceneAppearanceListener appearanceListener;
    private final SceneBusiness business = new SceneBusiness();

    public static SceneCacheManager getInstance() {
        return INSTANCE;
    }

    /** Manual scenes of the home. */
    public synchronized List<SmartSceneBean> getManualScenes() {
        // Example: a cached list [A manual, B automation, C manual] yields [A, C], in that order.
        return filter(scenes, true);
    }

    /** Automations of the home. */
    public synchronized List<SmartSceneBean> getAutomations() {
        return filter(scenes, false);
    }

    public synchronized List<SmartSceneBean> getManualRecommendScenes() {
        return filter(recommended, true);
    }

    public synchronized List<SmartSceneBean> getAutoRecommendScenes() {
        return filter(recommended, false);
    }

    public synchronized List<SmartSceneBean> getManualCollectedScenes() {
        return filter(collected, true);
    }

    public synchronized List<SmartSceneBean> getAutoCollectedScenes() {
        return filter(collected, false);
    }

    /**
     * Builds a new list on every call and keeps the source order, so an empty source gives an
     * empty list. It takes no lock itself, which is why every caller is synchronized.
     */
    private static List<SmartSceneBean> filter(List<SmartSceneBean> list, boolean manual) {
        List<SmartSceneBean> result = new ArrayList<>();
        for (SmartSceneBean bean : list) {
            if (bean.isManual() == manual) {
                result.add(bean);
            }
        }
        return result;
    }

    public synchronized List<SmartSceneBean> getSceneList() {
        return new ArrayList<>(scenes);
    }

    /**
     * Returns the cached bean itself, so a caller's change to it shows up in the cache. Beans
     * without an id never match, and a null id finds nothing.
     */
    public synchronized SmartSceneBean getSceneById(String id) {
        for (SmartSceneBean bean : scenes) {
            if (bean.getId() != null && bean.getId().equals(id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Replaces the whole contents in one step under the lock, and a null list makes addAll throw.
     */
    public synchronized void setScenes(List<SmartSceneBean> list) {
        scenes.clear();
        scenes.addAll(list);
    }

    public synchronized void setCollectedScenes(List<SmartSceneBean> list) {
        collected.clear();
        collected.addAll(list);
    }

    /** The scene the editor opens next. */
    public synchronized void updateScene(SmartSceneBean scene) {
        currentScene = scene;
    }

    public synchronized SmartSceneBean getCurrentScene() {
        return currentScene;
    }

    public void setAppearanceListener(SceneCacheDataManager.SceneAppearanceListener listener) {
        appearanceListener = listener;
    }

    /**
     * Also forgets the scene being edited, so the next editing session starts from nothing.
     */
    public synchronized void clear() {
        scenes.clear();
        recommended.clear();
        collected.clear();
        currentScene = null;
    }

    /** Loads the current home's scenes from the cloud into the cache. */
    public void loadScenes(final SceneCacheDataManager.SceneDataRequestListener listener) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(CurrentHomeHelper.getCurrentHomeId(), new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result) {
                // The fetched list is handed to SceneCacheDataManager, while the pinned ids and
                // the lists given to the listener below are read from this manager's own scene
                // list.
                SceneCacheDataManager.getInstance().setScenes(result);
                ArrayList<String> pinned = new ArrayList<>();
                for (SmartSceneBean bean : getSceneList()) {
                    // Collects the ids of pinned scenes in list order.
                    if (bean.isTop()) {
                        pinned.add(bean.getId());
                    }
                }
                // The appearance listener is optional; when none is set, only the request listener
                // hears of the load.
                if (appearanceListener != null) {
                    appearanceListener.onSuccess(pinned);
                }
                // Both lists are fresh copies taken under the lock, so the listener can keep them.
                listener.onSuccess(getSceneList(), recommendedList());
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        });
    }

    private synchronized List<SmartSceneBean> recommendedList() {
        return new ArrayList<>(recommended);
    }

    /** Loads the current home's recommended scenes from the cloud into the cache. */
    public void loadRecommendScenes(final SceneCacheDataManager.SceneDataRequestListener listener) {
        business.queryRecommendScenes(new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<SceneBean> result, String apiName) {
                listener.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<SceneBean> result, String apiName) {
                // The recommended list is swapped while holding the instance lock, so a getter
                // never sees it half filled. Each SceneBean is wrapped in a SmartSceneBean.
                synchronized (SceneCacheManager.this) {
                    recommended.clear();
                    for (SceneBean scene : result) {
                        recommended.add(new SmartSceneBean(scene));
                    }
                }
                listener.onSuccess(getSceneList(), recommendedList());
            }
        }, CurrentHomeHelper.getCurrentHomeId());
    }

    /** Loads a scene's detail from the cloud and keeps it in the cache. */
    public void requestSceneDetail(String id, final SceneCacheDataManager.SceneDataDetailRequestListener listener) {
        TuyaHomeSdk.getSceneManagerInstance().getSceneDetail(CurrentHomeHelper.getCurrentHomeId(), id, new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                SmartSceneBean bean = new SmartSceneBean(result);
                synchronized (SceneCacheManager.this) {
                    SmartSceneBean old = getSceneById(bean.getId());
                    if (old != null) {
                        // The fresh detail replaces the old entry at its position. A scene that is
                        // not yet cached is not added, but the listener still receives it.
                        scenes.set(scenes.indexOf(old), bean);
                    }
                }
                listener.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        });
    }
}
