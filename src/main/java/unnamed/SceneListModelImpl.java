/*
 * Forwards each request to SceneCacheManager, the SDK's managers or SceneBusiness, then reports
 * the outcome through BaseModel's resultSuccess or resultError with a numeric code. The two
 * factories below map a success code and a failure code onto the callback shapes that the cache
 * and the SDK expect. Lookups and search read the cached list without a network call.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.main.model.ISceneListModel;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scene page's model: loads the home's scenes into {@link SceneCacheManager} and runs them in the cloud.
 */
public class SceneListModelImpl extends BaseModel implements ISceneListModel {
    private final SceneBusiness business = new SceneBusiness();

    public SceneListModelImpl(Context context, SafeHandler handler) {
        super(context, handler);
    }

    /**
     * On success only the scene list is reported, and the recommended list passed alongside it is
     * dropped.
     */
    private SceneCacheDataManager.SceneDataRequestListener listener(final int success, final int failure) {
        return new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onSuccess(List<SmartSceneBean> scenes, List<SmartSceneBean> recommended) {
                resultSuccess(success, scenes);
            }

            @Override
            public void onError(String errorCode, String error) {
                resultError(failure, errorCode, error);
            }
        };
    }

    /**
     * IResultCallback carries no data, so success reports null as its payload.
     */
    private IResultCallback callback(final int success, final int failure) {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(failure, code, error);
            }

            @Override
            public void onSuccess() {
                resultSuccess(success, null);
            }
        };
    }

    /** Drops the answers still awaited. */
    @Override
    public void cancelRequests() {
        // Only cancels requests sent through this model's own SceneBusiness, which is the
        // collected-scene query, because the cache's loads use the cache's own instance.
        business.cancelAll();
    }

    @Override
    public void loadScenes(long homeId) {
        // The cache always loads the current home, so homeId does not change what is fetched.
        // Success is reported as 1235 and failure as 6.
        SceneCacheManager.getInstance().loadScenes(listener(1235, 6));
    }

    @Override
    public void loadCurrentHomeScenes() {
        loadScenes(CurrentHomeHelper.getCurrentHomeId());
    }

    @Override
    public void loadRecommendScenes() {
        SceneCacheManager.getInstance().loadRecommendScenes(listener(1234, 6));
    }

    @Override
    public Map<String, SmartSceneBean> getSceneMap() {
        Map<String, SmartSceneBean> map = new HashMap<>();
        for (SmartSceneBean bean : SceneCacheManager.getInstance().getSceneList()) {
            // The map is keyed by id, so when two beans share an id, the later one in the list
            // wins.
            map.put(bean.getId(), bean);
        }
        return map;
    }

    @Override
    public boolean hasScenes() {
        return !SceneCacheManager.getInstance().getSceneList().isEmpty();
    }

    @Override
    public void loadMoreRecommendScenes() {
        // Success is reported as 7 with no data, and failure as 6, the same as the loads.
        TuyaHomeSdk.getSceneManagerInstance().requestRecomMore(CurrentHomeHelper.getCurrentHomeId(), callback(7, 6));
    }

    @Override
    public void queryHomeList() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homes) {
                // Only the number of homes is reported, and a failed query reports nothing.
                resultSuccess(2008, homes.size());
            }

            @Override
            public void onError(String errorCode, String error) {
            }
        });
    }

    @Override
    public void loadCollectedScenes() {
        business.queryCollectedScenes(new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<SceneBean> result, String apiName) {
                resultError(6, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<SceneBean> result, String apiName) {
                List<SmartSceneBean> list = new ArrayList<>();
                for (SceneBean scene : result) {
                    SmartSceneBean bean = new SmartSceneBean(scene);
                    // Each bean is marked as collected before the cache's collected list is
                    // replaced. The list is then reported as 1234, the same code that recommended
                    // loads use.
                    bean.setCollected(true);
                    list.add(bean);
                }
                SceneCacheManager.getInstance().setCollectedScenes(list);
                resultSuccess(1234, list);
            }
        });
    }

    @Override
    public void executeLocalTasks(List<SceneTask> tasks) {
        // The local scene manager is set up with two empty lists before each run. Success is
        // reported as 1236 and failure as 1238.
        LocalSceneManager.init(new ArrayList<>(), new ArrayList<>());
        LocalSceneManager.getInstance().executeLocalScene(tasks, callback(1236, 1238));
    }

    @Override
    public void executeScene(SmartSceneBean scene) {
        // A new SDK scene instance is made from the id. Success is reported as 1237, and failure
        // as 1238, the same code that local runs use.
        TuyaHomeSdk.newSceneInstance(scene.getId()).executeScene(callback(1237, 1238));
    }

    @Override
    public int checkSceneStatus(SmartSceneBean scene) {
        // The status comes from the cached bean found by id rather than from the object passed in,
        // and an uncached id passes null.
        return SceneNormalListModel.getSceneStatus(SceneCacheManager.getInstance().getSceneById(scene.getId()));
    }

    /** Pins the scene to the home page (show) or takes it off. */
    @Override
    public void setSceneShownOnHome(String sceneId, boolean show) {
        SmartSceneBean bean = SceneCacheManager.getInstance().getSceneById(sceneId);
        if (bean != null) {
            // Changes the cached bean itself, so the cache shows the new flag at once. An unknown
            // id reports nothing.
            bean.setTop(show);
            resultSuccess(1239, bean);
        }
    }

    /** The scenes whose name holds the query. */
    @Override
    public void searchScenes(String query) {
        List<SmartSceneBean> found = new ArrayList<>();
        for (SmartSceneBean bean : SceneCacheManager.getInstance().getSceneList()) {
            // The match is a case-sensitive substring test: "Night" finds "Good Night" but not
            // "good night". An empty query matches every named scene.
            if (bean.getName() != null && bean.getName().contains(query)) {
                found.add(bean);
            }
        }
        // An empty result is reported as 3002 and a non-empty one as 3001, both with the list.
        resultSuccess(found.isEmpty() ? 3002 : 3001, found);
    }

    @Override
    public void changeHome(String homeId) {
        AbsFamilyService familyService = AppServices.getService(AbsFamilyService.class.getName());
        // homeId must be a decimal number or parseLong throws. The change happens only when the
        // family service is registered and the SDK knows the home.
        HomeBean home = TuyaHomeSdk.newHomeInstance(Long.parseLong(homeId)).getHomeBean();
        if (familyService != null && home != null) {
            familyService.changeHome(home.getHomeId(), home.getName());
        }
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
