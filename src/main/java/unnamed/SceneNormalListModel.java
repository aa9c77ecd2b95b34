/*
 * Runs scene data operations and reports each outcome through the base model's resultSuccess and
 * resultError with a numeric code. Loads go through a shared scene cache manager, and their
 * success callbacks send only a code with a new Object or an empty string, not the lists.
 * Collected scenes are converted and written into that cache before their code is sent. Execute,
 * enable and disable calls go to the home SDK, and a successful enable or disable also updates the
 * cached copies. A static helper rates a scene by whether its action devices exist and are online.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SceneNumLimitBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene_list_ui.listener.ISceneNormalListModel;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneNormalListModel extends BaseModel implements ISceneNormalListModel {

    private Map<String, SmartSceneBean> sceneBeans = new HashMap<>();
    private SceneBusiness business;
    /**
     * Replaced by the id list delivered in each appearance callback.
     */
    private ArrayList<String> sceneIds = new ArrayList<>();

    public SceneNormalListModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        // Created here and released in onDestroy.
        business = new SceneBusiness();
    }

    @Override
    public void onDestroy() {
        if (business != null) {
            business.onDestroy();
        }
    }

    @Override
    public void loadScenes() {

       // The lists passed to onSuccess are ignored; success reports code 3000, and failure reports
       // code 3001 with the error code and message.
       SceneCacheManager.getInstance().loadScenes(new SceneCacheDataManager.SceneDataRequestListener() {
           @Override
           public void onSuccess(List<SmartSceneBean> smartSceneList, List<SmartSceneBean> pullDownEntity) {
               resultSuccess(3000, new Object());
           }

           @Override
           public void onError(String errorCode, String error) {
               resultError(3001, errorCode, error);
           }
       });

    }

    @Override
    public void querySceneNumLimit(long homeId) {
        // A successful response stores the limit bean in the cache under SCENE_NUM_LIMIT_KEY; a
        // failure, or a response that is not successful, sends no result code.
        business.querySceneNumLimit(new Business.ResultListener<SceneNumLimitBean>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, SceneNumLimitBean sceneNumLimitBean, String s) {
                handleLimitFailure(businessResponse, sceneNumLimitBean, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SceneNumLimitBean sceneNumLimitBean, String s) {
                handleLimitSuccess(businessResponse, sceneNumLimitBean, s);
            }

            public void handleLimitSuccess(BusinessResponse bizResponse, SceneNumLimitBean result, String errMsg) {
                if (bizResponse.isSuccess()) {
                    TuyaCache.getInstance().putKey("SCENE_NUM_LIMIT_KEY", result);
                }
            }

            public void handleLimitFailure(BusinessResponse bizResponse, SceneNumLimitBean result, String errMsg) {

            }
        }, homeId);
    }

    @Override
    public void loadRecommendScenes() {
        // Follows the same pattern as loadScenes, with codes 3002 and 3003.
        SceneCacheManager.getInstance().loadRecommendScenes(new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onSuccess(List<SmartSceneBean> smartSceneList, List<SmartSceneBean> pullDownEntity) {
                resultSuccess(3002, new Object());
            }

            @Override
            public void onError(String errorCode, String error) {

                resultError(3003, errorCode, error);
            }
        });
    }

    @Override
    public void loadMoreRecommendScenes() {
        // Asks for more recommendations for the current home; only success is reported, as code
        // 3008, and errors send nothing.
        TuyaHomeSdk.getSceneManagerInstance().requestRecomMore(CurrentHomeHelper.getCurrentHomeId(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {
                resultSuccess(3008, "");
            }
        });
    }

    @Override
    public void loadCollectedScenes() {
        business.queryCollectedScenes(new Business.ResultListener<ArrayList<SceneBean>>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<SceneBean> sceneBeans, String s) {
                handleFailure(businessResponse, sceneBeans, s);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<SceneBean> sceneBeans, String s) {
                handleSuccess(businessResponse, sceneBeans, s);
            }

            public void handleSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> result, String errMsg) {
                // Each returned scene is wrapped in a new SmartSceneBean and marked collected. A
                // null or empty result still writes an empty list, which replaces the collected
                // list in the cache, before code 3004 is sent.
                List<SmartSceneBean> newList = new ArrayList<>();
                if (result != null && !result.isEmpty()) {
                    for (SceneBean o : result) {
                        SmartSceneBean sceneBean = new SmartSceneBean(o);
                        sceneBean.setCollected(true);
                        newList.add(sceneBean);
                    }
                }
                SceneCacheManager.getInstance().setCollectedScenes(newList);
                resultSuccess(3004, "");
            }

            public void handleFailure(BusinessResponse bizResponse, ArrayList<SceneBean> result, String errMsg) {
                // Reports code 3003 with the error code and message taken from the business
                // response.
                resultError(3003, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }
        });
    }

    @Override
    public void registerAppearanceListener() {
        SceneCacheManager.getInstance().setAppearanceListener(new SceneCacheDataManager.SceneAppearanceListener() {
            @Override
            public void onSuccess(ArrayList<String> id) {
                // Keeps the latest id list and sends it with code 3005; errors are ignored.
                sceneIds = id;
                resultSuccess(3005, sceneIds);
            }

            @Override
            public void onError(String errorCode, String error) {

            }
        });
    }

    @Override
    public int checkSceneStatus(SceneMenuBean sceneMenuBean) {
        // Finds the scene in the cache by the menu bean's id; a scene that is not cached gets -1
        // from getSceneStatus.
        return getSceneStatus(getSceneBean(sceneMenuBean));
    }

    public SmartSceneBean getSceneBean(SceneMenuBean sceneMenuBean) {
        SmartSceneBean sceneBean = SceneCacheManager.getInstance().getSceneById(sceneMenuBean.getId());
        return sceneBean;
    }

    @Override
    public Map<String, SmartSceneBean> getSceneMap() {

        return sceneBeans;
    }

    @Override
    public void executeLocalTasks(List<SceneTask> sceneTasks) {
        // The local scene manager is set up with two new empty lists on every call before the
        // tasks run; a failure reports code 3006, and success sends nothing.
        LocalSceneManager.init(new ArrayList<>(), new ArrayList<>());
        LocalSceneManager.getInstance().executeLocalScene(sceneTasks, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(3006, code, error);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void executeScene(SceneMenuBean sceneBean) {
        // Only a failed execution is reported, as code 3006.
        TuyaHomeSdk.newSceneInstance(sceneBean.getId()).executeScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(3006, code, error);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void enableOrDisableScene(SmartSceneBean sceneBean) {

        // Copies the needed fields into a plain SceneBean; the incoming isEnabled value is taken
        // as the wanted state, so true enables the scene and false disables it.
        SceneBean scene = new SceneBean();
        scene.setActions(sceneBean.getActions());
        scene.setBackground(sceneBean.getBackground());
        scene.setCode(sceneBean.getCode());
        scene.setConditions(sceneBean.getConditions());
        scene.setEnabled(sceneBean.isEnabled());
        scene.setStickyOnTop(sceneBean.isTop());
        scene.setId(sceneBean.getId());
        scene.setName(sceneBean.getName());

        if (scene.isEnabled()) {
            TuyaHomeSdk.newSceneInstance(scene.getId()).enableScene(scene.getId(), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    // Failures are sent through resultSuccess, not resultError, with code 3007 and
                    // a map that holds the message under "error".
                    Map<String, String> s = new HashMap<>();
                    s.put("error", error);
                    resultSuccess(3007, s);
                }

                @Override
                public void onSuccess() {
                    // Sets the flag on the first cached list entry with the same id, then on the
                    // scene that getSceneById returns as well.
                    for (int i = 0; i < SceneCacheManager.getInstance().getSceneList().size(); i++){
                        SmartSceneBean cachedScene = SceneCacheManager.getInstance().getSceneList().get(i);
                        if (TextUtils.equals(cachedScene.getId(), sceneBean.getId())){
                            cachedScene.setEnabled(true);
                            break;
                        }
                    }
                    setSceneEnabled(sceneBean.getId(), true);
                    L.i("SCENELISTMODEL", "scene");
                }
            });
        } else {
            scene.getConditions();
            TuyaHomeSdk.newSceneInstance(scene.getId()).disableScene(scene.getId(), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Map<String, String> s = new HashMap<>();
                    s.put("error", error);
                    resultSuccess(3007, s);
                }

                @Override
                public void onSuccess() {
                    // The same cache update as the enable path, setting the flag to false.
                    for (int i = 0; i < SceneCacheManager.getInstance().getSceneList().size(); i++){
                        SmartSceneBean cachedScene = SceneCacheManager.getInstance().getSceneList().get(i);
                        if (TextUtils.equals(cachedScene.getId(), sceneBean.getId())){
                            cachedScene.setEnabled(false);
                            break;
                        }
                    }
                    setSceneEnabled(sceneBean.getId(), false);
                }
            });
        }
    }

    private void setSceneEnabled(String id, boolean enable) {
        // A scene not found in the cache is skipped without error.
        SmartSceneBean smartSceneBean = SceneCacheManager.getInstance().getSceneById(id);
        if (smartSceneBean != null){
            smartSceneBean.setEnabled(enable);
        }
    }

    // 0: usable, 1: offline device, 2: deleted device, 3: offline and deleted devices (or no actions), -1: no scene
    public static int getSceneStatus(SmartSceneBean sceneBean) {
        if (sceneBean == null || sceneBean.getActions() == null) {
            return -1;
        } else {
            boolean isNormal = false;
            boolean haveUnuseDevice = false;
            boolean haveDeleteDevice = false;

            for (SceneTask action : sceneBean.getActions()) {
                DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(action.getEntityId());
                boolean isRuleScene = false;
                String ruleType = action.getActionExecutor();
                // Actions run by these three executors count as rule actions and need no device
                // lookup.
                if (TextUtils.equals(ruleType, "ruleEnable") || TextUtils.equals(ruleType, "ruleDisable") || TextUtils.equals(ruleType, "deviceGroupDpIssue")) {
                    isRuleScene = true;
                }

                // A rule action or a found device counts only while the action has no delete mark;
                // a missing device or a delete mark puts the action in the deleted group.
                if (isRuleScene && !action.isDevDelMark()) {
                    isNormal = true;
                } else if (bean != null && !action.isDevDelMark()) {
                    if (bean.getIsOnline()) {
                        isNormal = true;
                    } else {
                        haveUnuseDevice = true;
                    }
                } else {
                    haveDeleteDevice = true;
                }
            }

            // One usable action is enough to return 0, whatever the other actions are. Actions
            // [offline device, deleted device] give 3, [offline device] gives 1 and [deleted
            // device] gives 2.
            if (isNormal) {
                return 0;
            } else if (haveUnuseDevice) {
                return haveDeleteDevice ? 3 : 1;
            } else {
                return haveDeleteDevice ? 2 : 3;
            }
        }
    }
}
