/*
 * Presenter for a scene list screen: the model posts its results as Messages to mHandler,
 * handleMessage turns each `what` code into view updates, and SDK, family, device and event-bus
 * callbacks trigger reloads of scenes, recommendations and collected scenes. The constructor
 * registers every listener and the shared Timer, and onDestroy unregisters them and cancels the
 * Timer, so onDestroy must be called once the screen goes away. runSmartScene runs a manual scene
 * by splitting its actions between cloud execution, local gateway execution and direct device
 * commands. During a run the scene's action list is replaced with a filtered copy, and the
 * original list is put back at the end.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbar;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.R;
import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene.api.SceneMainService;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.event.AddSceneFromRecommandEvent;
import com.tuya.smart.scene.base.event.DeleteRecommandEvent;
import com.tuya.smart.scene.base.event.FragmentUpdateDataEvent;
import com.tuya.smart.scene.base.event.SceneEnableOrDisableEvent;
import com.tuya.smart.scene.base.event.SceneListUpdateEvent;
import com.tuya.smart.scene.base.event.SceneTabSwitchEvent;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.activity.MatrixSceneExecuteActivity;
import com.tuya.smart.scene.main.activity.SceneSortActivity;
import com.tuya.smart.scene.main.activity.SmartCreateActivity;
import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;
import com.tuya.smart.scene.main.model.ISceneListModel;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.tuyamall.api.TuyaMallService;
import com.tuyasmart.stencil.event.PersonalInfoEvent;
import com.tuyasmart.stencil.event.SceneListModifyEvent;
import com.tuyasmart.stencil.event.SceneRefreshEvent;
import com.tuyasmart.stencil.event.UIUpdateEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The event interfaces supply the onEvent and onEventMainThread callbacks below, which are
 * delivered once the constructor registers this object on the SDK event bus.
 */
public class SceneListPresenter extends BasePresenter implements AddSceneFromRecommandEvent,
        DeleteRecommandEvent,
        FragmentUpdateDataEvent,
        SceneEnableOrDisableEvent,
        SceneListUpdateEvent,
        SceneTabSwitchEvent,
        PersonalInfoEvent,
        SceneListModifyEvent,
        SceneRefreshEvent, UIUpdateEvent {


    /**
     * Static, so all presenter instances share it. Message 20005 appends to it without removing
     * duplicates, and onDestroy of any instance empties it for all of them.
     */
    public static ArrayList<String> sceneIdCache = new ArrayList<String>();
    protected ISceneListModel model;
    protected ISceneListView view;
    private final Activity activity;
    private final TuyaMallService mallService;
    /**
     * Filled by message 2008. It starts at 0, so until that message arrives refreshHomeName treats
     * the user as having at most one home.
     */
    private int homeCount = 0;
    /**
     * Registered only when the view is a Fragment. onDestroy sets it to null, so a second
     * onDestroy skips the unregister.
     */
    private ISmartUpdateListener smartUpdateListener = new ISmartUpdateListener() {

        @Override
        public void onSmartUpdateListener() {
            // The flag is static, so turning it off would stop these automatic refreshes for every
            // instance.
            if (autoRefreshEnabled) {
                refreshScenes();
            }
        }

        @Override
        public void onCollectionsUpdateListener() {
            // Both loads are posted on mHandler and wait 300 ms, so they run on that handler's
            // looper and not inside the SDK callback.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshRecommendAndCollected();
                    loadRecommendScenes();
                }
            }, 300);
        }
    };
    private static boolean autoRefreshEnabled = true;
    private StatService statService;
    /**
     * Hands every device scene list the SDK reports to the shared SceneCacheDataManager, replacing
     * what it cached before.
     */
    private IDevSceneListUpdateListener devSceneListListener = new IDevSceneListUpdateListener() {

        @Override
        public void onDevSceneListUpdate(List<SceneBean> sceneBeanList) {
            cacheScenes(sceneBeanList);
        }
    };
    private void cacheScenes(List<SceneBean> sceneBeanList) {
        SceneCacheDataManager.getInstance().setScenes(sceneBeanList);
    }


    /**
     * Only three device events cause a reload: devices added, a device removed and a group
     * removed. The other callbacks are left empty on purpose.
     */
    private OnDeviceServiceListener deviceServiceListener = new OnDeviceServiceListener() {
        @Override
        public void onDevicesAdded(List<String> groupId, boolean state) {
            if (groupId != null && !groupId.isEmpty()) {
                // refreshScenes runs once for each added device that is one of the listed gateway
                // kinds. Adding two such gateways at once reloads twice, and the second call
                // cancels the first one's requests through clearAndRefresh.
                for (String devId : groupId) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                    if (deviceBean != null && (deviceBean.is433Wifi() || deviceBean.isZigBeeWifi() || deviceBean.isSigMeshWifi() || deviceBean.isBleMeshWifi() || deviceBean.isBlueMeshWifi())) {
                        refreshScenes();
                    }
                }
            }
        }

        @Override
        public void onDeviceListLoaded(List<DeviceBean> devFailList) {
        }

        @Override
        public void onDataChanged() {
        }

        @Override
        public void onGroupDeviceChanged(long groupId, String devId) {
        }

        @Override
        public void onGroupChanged(long groupId) {
        }

        @Override
        public void onDeviceRemoved(String devId) {
            refreshScenes();
        }

        @Override
        public void onGroupRemoved(long groupId) {
            refreshScenes();
        }

        @Override
        public void onGroupListLoaded(List<GroupBean> groupBeans) {
        }

        @Override
        public void onDeviceRenamed(String devId, String name) {
        }
    };


    private OnFamilyChangeExObserver2 familyChangeObserver = new OnFamilyChangeExObserver2() {

        @Override
        public void onHomeRenamed(String name) {
            view.showHomeName(name);
        }

        @Override
        public void onHomeListLoaded(List<HomeBean> homeBeanList, HomeBean currentHome) {
            // The name comes from the list only when no current home is given, the toolbar is on
            // the home page and there is exactly one home. In every other case the toolbar keeps
            // its name.
            if (currentHome != null) {
                view.showHomeName(currentHome.getName());
            } else if (isHomeDefault() && homeBeanList != null && homeBeanList.size() == 1) {
                HomeBean currentBean = homeBeanList.get(0);
                view.showHomeName(currentBean.getName());
            }
        }

        @Override
        public void onHomeAdded(boolean success) {
        }

        @Override
        public void onHomeRemoved(long homeId, String name, boolean isShare) {
        }

        @Override
        public void onHomesCleared() {

        }


        @Override
        public void onCurrentHomeChanged(long homeId, String name) {
            view.showHomeName(name);
            // A home id of 0 means there is no home, so the cache is not cleared and nothing
            // reloads. The tab still resets to the first one in both cases.
            if (homeId != 0l) {
                SceneCacheManager.getInstance().clear();
                refreshScenes();
                loadRecommendScenes();
                refreshRecommendAndCollected();
            }
            view.showTab(0, true);

        }
    };


    private OnFamilyUpdateToolBarObserver toolBarObserver = new OnFamilyUpdateToolBarObserver() {
        @Override
        public void onUpdateToolBar(boolean isManager) {
            view.setAdmin(isManager);
        }
    };

    /**
     * The name shows in every case except one: off the home page, with the default home name, with
     * at most one home, and with a home that has no rooms. In that case setAdmin(false) is called
     * and the name is not shown. For example, homeCount 1, default name, zero rooms gives
     * setAdmin(false).
     */
    public void refreshHomeName() {
        if (familyService != null && 0l != familyService.getCurrentHomeId()) {
            HomeBean homeBean = TuyaHomeSdk.newHomeInstance(familyService.getCurrentHomeId()).getHomeBean();
            if (isHomeDefault()) {//当前在首页，刷新toolbar
                view.showHomeName(familyService.getCurrentHomeName());
            } else if (TextUtils.equals(familyService.getCurrentHomeName(), activity.getString(R.string.ty_home_default_home_name)) && homeCount <= 1) {//当前在非首页，同时为默认名称，同时没有第二个家庭
                if (homeBean != null && !homeBean.getRooms().isEmpty()) {
                    view.showHomeName(familyService.getCurrentHomeName());
                } else {
                    view.setAdmin(false);
                }
            } else {//非默认家庭
                view.showHomeName(familyService.getCurrentHomeName());
            }
        }
    }

    private AbsFamilyService familyService;

    private boolean mallSupported = false;


    /**
     * Both listeners go to the SDK scene manager. onDestroy removes both.
     */
    private void registerSmartListeners() {
        TuyaHomeSdk.getSceneManagerInstance().registerSmartUpdateListener(smartUpdateListener);
        TuyaHomeSdk.getSceneManagerInstance().reisterDevSceneListUpdateListener(devSceneListListener);
    }

    /**
     * In-flight requests are always cancelled first without showing the loading view. If the
     * current home id is 0 the method stops there and the list keeps what it already shows.
     */
    public void refreshScenes() {
        clearAndRefresh(false);
        if (CurrentHomeHelper.getCurrentHomeId() == 0) {
            return;
        }
        loadScenes(CurrentHomeHelper.getCurrentHomeId());
    }

    private AbsDeviceService deviceService;

    public void loadScenes(long homeId) {
        model.loadScenes(homeId);
    }

    public void loadCurrentHomeScenes() {
        model.loadCurrentHomeScenes();
    }

    /**
     * With true it also detaches the cache's appearance listener and shows the loading view. With
     * false it only cancels requests.
     */
    public void clearAndRefresh(boolean isLoadingView) {
        model.cancelRequests();
        if (isLoadingView) {
            SceneCacheManager.getInstance().setAppearanceListener(null);
            view.showLoading();
        }
    }

    public void loadRecommendScenes() {
        model.loadRecommendScenes();
    }


    private final SceneEditService sceneEditService;


    private Timer timer;

    private final SmartCreatInteractor interactor;


    /**
     * The model gets mHandler, so every model result comes back through handleMessage. Listeners
     * and the event bus are registered here, and onDestroy releases the same set.
     */
    public SceneListPresenter(Activity actvity, ISceneListView iSceneListView) {
        super(actvity);
        this.activity = actvity;
        this.model = new SceneListModelImpl(actvity, mHandler);
        this.view = iSceneListView;
        statService = (StatService) AppServices.getRegistry().getService(StatService.class.getName());
        this.familyService = (AbsFamilyService) AppServices.getRegistry().getService(AbsFamilyService.class.getName());
        this.sceneEditService = (SceneEditService) ServiceRegistry.getInstance().getService(SceneEditService.class.getName());
        // Smart and device scene-list updates are wired only for Fragment views. onDestroy still
        // unregisters them whatever the view type.
        if (iSceneListView instanceof Fragment) {
            registerSmartListeners();
        }
        if (this.familyService != null) {
            this.familyService.register(familyChangeObserver);
            this.familyService.register(toolBarObserver);
        }
        this.deviceService = (AbsDeviceService) ServiceRegistry.getInstance().getService(AbsDeviceService.class.getName());
        if (deviceService != null) {
            deviceService.register(deviceServiceListener);
        }

        this.mallService = (TuyaMallService) ServiceRegistry.getInstance().getService(TuyaMallService.class.getName());

        // mallSupported is fixed at construction. It alone decides whether
        // refreshRecommendAndCollected also loads collected scenes.
        if (mallService != null && mallService.isSupportMall()) {
            mallSupported = true;
        }
        // From this call on, the event callbacks below can arrive, so the model, view and services
        // above have to be set first.
        TuyaSmartSdk.getEventBus().register(this);
        // One Timer thread carries out all delayed mesh commands in order. After onDestroy cancels
        // it, java.util.Timer throws IllegalStateException on any further schedule call.
        timer = new Timer();
        this.familyService = (AbsFamilyService) ServiceRegistry.getInstance().getService(AbsFamilyService.class.getName());
        model.queryHomeList();

        SceneDeviceHelper deviceHelper =
                new SceneDeviceHelper(this.activity, mHandler);
        this.interactor = new SceneDeviceInteractor(deviceHelper);
    }

    /**
     * Returns true for every code handled here and hands unknown codes to BasePresenter.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 3001://场景列表
                // The Result's obj must be a List. A null list and an empty list both show the
                // empty state.
                List mList = (List) ((Result) msg.obj).getObj();
                if (mList == null || mList.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showScenes(mList);
                }
                break;
            case 3002://场景列表为空
                view.showEmpty();
                break;
            case 20002:
                break;
            case 20005:
                Result denifitionResult = (Result) msg.obj;
                ArrayList<String> listInfo = (ArrayList<String>) denifitionResult.getObj();
                // A null id list counts as empty, so nothing is appended.
                if (listInfo == null)
                    listInfo = new ArrayList<String>();
                sceneIdCache.addAll(listInfo);
                break;
            case 20003:
                // Only the "error" entry of the map is shown. A null map shows nothing.
                Map<String, String> error = (Map<String, String>) ((Result) msg.obj).getObj();
                if (error != null) {
                    String mMessage = error.get("error");
                    view.showError(mMessage);
                }
                break;
            case 1234:
                view.hideLoading();
                break;
            case 1235:
                view.hideLoading();
                // The cached recommendation templates are cleared each time this message arrives,
                // whether or not a reload follows.
                SceneEventTracker.trackRecommendListLoaded();
                SceneListHolder.setList(null);//清除缓存的推荐场景模板数据
                long now = System.currentTimeMillis();
                long flag = CacheStore.getLong("last_get_recommend_list_time");
                // 12 hours is 12 × 3,600,000 = 43,200,000 ms. A stored time 10 hours old skips the
                // reload, and a missing or zero time reloads. The new time is saved before
                // loading, so a failed load is not retried until another 12 hours pass.
                if (flag <= 0l || (now-flag) >= 43200000L) {//首次获取或者超过12小时则刷新
                    CacheStore.set("last_get_recommend_list_time",now);
                    loadMoreRecommendScenes();
                }
                SceneDataService dataService = (SceneDataService) AppServices.getService(SceneDataService.class.getName());
                if (dataService != null) {
                    dataService.onSceneDataLoaded();
                }
                break;
            case 1236:
                break;
            case 1237:
                view.showToast(com.tuya.smart.scene.R.string.ty_smart_scene_start_succ);
                break;
            case 1238:
                Result executeError = (Result) msg.obj;
                view.showToast(executeError.getError());
                break;
            case 12351:
                // The local-delete event is tracked, and then the scene update below runs as well.
                SceneEventTracker.trackLocalDelete();
                // 继续执行 1239 的处理
            case 1239:
                // Only a SceneMenuBean payload updates the row. The loading view is hidden either
                // way.
                if (msg.obj instanceof SceneMenuBean) {
                    view.updateScene((SceneMenuBean) msg.obj);
                }
                view.hideLoading();
                break;
            case 7:
                view.hideLoading();
                // After a paging success, and also after a paging error under code 6, hasMore is
                // set to true.
                view.setHasMore(true);
                break;
            case 2008:
                // obj must be a non-null Integer here, because it is unboxed straight into
                // homeCount.
                homeCount = (Integer) ((Result) msg.obj).obj;

                break;
            case 6:
                view.hideLoading();
                Result loadError = (Result) msg.obj;
                view.showToast(loadError.getError());
                view.setHasMore(true);
                break;
            case 5:
                view.showToast((String) msg.obj);
                break;

            case 2010:
                view.m();
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Only cancels the model's pending requests and does not start a new load.
     */
    @Override
    public void onEvent(SceneRefreshRequestEvent event) {
        model.cancelRequests();
    }

    @Override
    public void onEvent(SceneHomeChangeEvent event) {
        refreshScenes();
    }

    public void runSmartScene(SmartSceneBean sceneBean, boolean isToggle) {
        // A bean with no id but a code is ignored and never run.
        if (TextUtils.isEmpty(sceneBean.getId()) && !TextUtils.isEmpty(sceneBean.getCode())) {
            return;
        }
        int toastSceneId = -1;
        // Results 1 and 3 only show a toast. Results -1 and 2 open the editor when toggling, and
        // otherwise show the admin-only dialog. Any other value leaves toastSceneId at -1, so
        // nothing happens.
        int result = model.checkSceneStatus(sceneBean);
        switch (result) {
            case 0:
                toastSceneId = 0x0;
                break;
            case 1:
                toastSceneId = com.tuyasmart.stencil.R.string.ty_smart_scene_all_device_offline;
                break;
            case -1:
            case 2:
                if (isToggle) {
                    editScene(sceneBean);
                } else {
                    view.showAdminOnlyDialog();
                }
                break;
            case 3:
                toastSceneId = com.tuyasmart.stencil.R.string.ty_smart_scene_all_device_abnor;
                break;
        }
        // Only a status of 0 reaches this branch and runs the scene.
        if (toastSceneId == 0) {
            boolean oldDeviceTask = false;
            List<SceneTask> oldTasks = new ArrayList<SceneTask>();
            List<SceneTask> tasksToRun = new ArrayList<SceneTask>();

            // oldTasks is a snapshot that is put back at the end. tasksToRun is a separate copy,
            // so the removals below change the run list and not the original list.
            List<SceneTask> tasks = sceneBean.getActions();
            if (tasks == null) return;
            oldTasks.addAll(tasks);
            tasksToRun.addAll(tasks);
            List<SceneTask> toDelete = new ArrayList<SceneTask>();
            // Actions with these three executors are removed from the run list. They stay in
            // oldTasks, so the loop further down still looks at them.
            for (SceneTask st : tasks) {
                if (TextUtils.equals(st.getActionExecutor(), "appPushTrigger")
                        || TextUtils.equals(st.getActionExecutor(), "mobileVoiceSend")
                        || TextUtils.equals(st.getActionExecutor(), "smsSend")) {
                    toDelete.add(st);
                }
            }
            sceneBean.setActions(tasksToRun);
            sceneBean.getActions().removeAll(toDelete);
            if (sceneBean.getActions() != null) {
                sceneBean.getActions().removeAll(toDelete);
            }
            // The view receives the bean while it holds the filtered run list.
            view.showSceneRunning(sceneBean);

            boolean flag = false;
            List<SceneTask> zigOldTasks = new ArrayList<SceneTask>();
            boolean allCanOnline = true;
            boolean containsIrIss = false;
            // One pass sets four flags. flag: a locally online, available Zigbee sub-device task
            // exists. oldDeviceTask: any executor the registry supports. allCanOnline: false if a
            // group member or a task's device is offline, virtual, missing or has an unsupported
            // executor. containsIrIss: any IR executor.
            for (SceneTask st : oldTasks) {

                String devId = st.getEntityId();
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);

                if (deviceBean != null && deviceBean.isZigBeeSubDev() && deviceBean.getIsLocalOnline() && CurrentHomeHelper.isTaskAvailable(st)) {
                    zigOldTasks.add(st);
                    flag = true;
                }
                if (ActionExecutorRegistry.getInstance().supports(st.getActionExecutor()))
                    oldDeviceTask = true;
                if (TextUtils.equals("deviceGroupDpIssue", st.getActionExecutor())) {
                    // For group actions the entity id must be numeric. Otherwise Long.parseLong
                    // throws NumberFormatException.
                    GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(st.getEntityId()));
                    if (groupBean != null) {
                        List<DeviceBean> deviceBeanList = groupBean.getDeviceBeans();
                        if (deviceBeanList != null && !deviceBeanList.isEmpty()) {
                            for (DeviceBean bean : deviceBeanList) {
                                if (!bean.getIsLocalOnline()) {
                                    allCanOnline = false;
                                }
                            }
                        }
                    }
                } else if (CurrentHomeHelper.isUnsupportedExecutor(st.getActionExecutor()) || !(deviceBean != null && deviceBean.getIsLocalOnline() && !deviceBean.isVirtual())) {
                    allCanOnline = false;
                }

                if (TextUtils.equals("irIssueVii", st.getActionExecutor()) || TextUtils.equals("irIssue", st.getActionExecutor()))
                    containsIrIss = true;
            }
            // Zigbee tasks that run locally are removed from the cloud list, so the same action is
            // not sent by both paths.
            sceneBean.getActions().removeAll(zigOldTasks);
            // For a new local scene the remaining actions are used, or the Zigbee tasks if none
            // remain. The whole list goes to executeLocalTasks once, as soon as one available
            // dpIssue, toggle or dpStep task is found. For example, [available dpIssue, irIssue]
            // runs both locally in a single call.
            if (sceneBean.isNewLocalScene()) {
                List<SceneTask> temp = new ArrayList<SceneTask>();
                if (!sceneBean.getActions().isEmpty()) {
                    temp.addAll(sceneBean.getActions());
                } else {
                    temp.addAll(zigOldTasks);
                }

                for (SceneTask st : temp) {
                    if ((TextUtils.equals(st.getActionExecutor(), "dpIssue")
                            || TextUtils.equals(st.getActionExecutor(), "toggle")
                            || TextUtils.equals(st.getActionExecutor(), "dpStep"))
                            && CurrentHomeHelper.isTaskAvailable(st, sceneBean.getId())) {
                        model.executeLocalTasks(temp);
                        break;
                    }
                }
            } else {
                if (flag) {
                    model.executeLocalTasks(zigOldTasks);
                }
                // When the cloud runs the scene, the mesh actions are also sent locally, one after
                // another. With every device online and no IR action, only direct commands are
                // sent and the cloud is not used. With an IR action, the cloud runs the scene.
                if (oldDeviceTask) {
                    model.executeScene(sceneBean);
                    dispatchDelayedTasks(sceneBean.getActions());
                } else if (!allCanOnline) {
                    if (!sceneBean.getActions().isEmpty() && SceneDeviceChecker.isEligible(activity)) {
                        model.executeScene(sceneBean);
                        dispatchDelayedTasks(sceneBean.getActions());
                    } else {
                        if (containsIrIss) {
                            model.executeScene(sceneBean);
                            dispatchDelayedTasks(sceneBean.getActions());
                        } else {
                            dispatchTasks(sceneBean.getActions());
                        }
                    }
                } else {
                    if (containsIrIss) {
                        model.executeScene(sceneBean);
                        dispatchDelayedTasks(sceneBean.getActions());
                    } else {
                        dispatchTasks(sceneBean.getActions());
                    }
                }
            }
            // Puts the full action list back, including the three removed executors, so the bean
            // the caller holds is unchanged.
            sceneBean.setActions(oldTasks);

        } else if (toastSceneId != -1) {
            view.showToast(toastSceneId);
        }

    }

    /**
     * Sends commands straight to devices without the cloud. Groups with a mesh id and type 1 use
     * sig-mesh when a sig-mesh bean exists for that mesh id, and BLE mesh otherwise. All other
     * groups use the plain group command.
     */
    private void dispatchTasks(List<SceneTask> oldTasks) {
        for (int i = 0; i < oldTasks.size(); i++) {
            SceneTask task = oldTasks.get(i);
            if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
                GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
                if (groupBean != null) {
                    JSONObject dpJson = new JSONObject(task.getExecutorProperty());
                    String dps = dpJson.toJSONString();
                    if (!TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {

                        if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(groupBean.getMeshId()) != null) {
                            DeviceCommandIssuer.sendGroupSigMeshCommand(groupBean, dps);
                        } else {
                            DeviceCommandIssuer.sendGroupBleMeshCommand(groupBean, dps);
                        }
                    } else {
                        DeviceCommandIssuer.sendGroupCommand(groupBean, dps);
                    }
                }

            } else if (ActionExecutorRegistry.getInstance().isDeviceAction(task.getActionExecutor())) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                if (deviceBean != null) {
                    JSONObject dpJson = new JSONObject(task.getExecutorProperty());
                    if (deviceBean.isBleMesh()) {
                        // BLE mesh commands are spaced by their index in the whole action list.
                        // For example, the action at index 3 is scheduled after 3 × 350 = 1050 ms.
                        // Non-mesh devices are sent to right away.
                        issueDeviceTask(task, i * 350);
                    } else {
                        // irIssueVii properties are sent twice, first as a map and then as the
                        // same map serialized to a JSON string.
                        if (TextUtils.equals("irIssueVii", task.getActionExecutor())) {
                            Map<String, Object> sendMap = new HashMap<>();
                            sendMap.putAll(task.getExecutorProperty());
                            DeviceCommandIssuer.sendDeviceMap(deviceBean.devId, sendMap);
                            String sendStr = new JSONObject(sendMap).toJSONString();
                            DeviceCommandIssuer.sendDeviceJson(deviceBean.devId, sendStr);
                        } else {
                            DeviceCommandIssuer.sendDeviceJson(deviceBean.devId, dpJson.toJSONString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or empty lists do nothing. Only group actions and device actions the registry
     * recognises are issued, and each is passed on through the mesh scheduler.
     */
    private void dispatchDelayedTasks(List<SceneTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            SceneTask task = tasks.get(i);
            if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
                //蓝牙组下发指令
                issueGroupTask(task);
            } else if (ActionExecutorRegistry.getInstance().isDeviceAction(task.getActionExecutor())) {
                issueDeviceTask(task, i * 350);
            }
        }
    }

    /**
     * Only type-1 mesh groups whose mesh id resolves to a sig-mesh bean are issued. Each member
     * device is offset by its index in the group, so the members go out 0, 350 and 700 ms apart.
     */
    private void issueGroupTask(SceneTask task) {
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
        if (groupBean == null) return;
        if (!TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {
            if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(groupBean.getMeshId()) == null) {
                return;
            }
            JSONObject dpJson = new JSONObject(task.getExecutorProperty());
            final String dps = dpJson.toJSONString();
            List<DeviceBean> deviceBeanList = groupBean.getDeviceBeans();
            if (deviceBeanList == null) return;
            for (int i = 0; i < deviceBeanList.size(); i++) {
                final DeviceBean device = deviceBeanList.get(i);
                scheduleBleMeshTask(device, dps, i * 350);
            }
        }
    }

    private void issueDeviceTask(final SceneTask task, long delay) {
        // The device may be null here. scheduleBleMeshTask drops null devices.
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
        JSONObject dpJson = new JSONObject(task.getExecutorProperty());
        final String dps = dpJson.toJSONString();
        scheduleBleMeshTask(device, dps, delay);
    }

    /**
     * Only locally online mesh devices are scheduled. Classic mesh and sig-mesh each use their own
     * send call, and any other mesh type schedules nothing. All tasks share one Timer thread and
     * run one after another.
     */
    private void scheduleBleMeshTask(final DeviceBean device, final String dps, long delay) {
        if (device == null) {
            return;
        }
        if (device.getIsLocalOnline() && device.isBleMesh()) {
            TimerTask timerTask = null;
            if (device.isBlueMesh()) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandIssuer.sendDeviceCommand(device, dps);
                    }
                };
            } else if (device.isSigMesh()) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandIssuer.sendSigMeshCommand(device, dps);
                    }
                };
            }
            if (timerTask != null) {
                timer.schedule(timerTask, delay);
            }
        }
    }


    public void openCreateScene() {
        Intent intent = new Intent(activity, SmartCreateActivity.class);
        // Uses request code 0, the same one the scene editor uses.
        ActivityNavigator.startActivity(activity, intent, 0, false);
    }

    public void editScene(SmartSceneBean sceneBean) {
        openSceneEditor(sceneBean, false);


    }


    /**
     * Does nothing when the bean is null or no edit service is registered. A cached copy with the
     * same id is written back into the cache first. The intent carries only the smart-create flag
     * and the background image.
     */
    public void openSceneEditor(SmartSceneBean smartSceneBean, boolean isSmartCreate) {
        if (smartSceneBean == null) {
            return;
        }
        Intent intent = new Intent();
        SmartSceneBean cacheBean = SceneCacheManager.getInstance().getSceneById(smartSceneBean.getId());
        if (cacheBean != null) {
            SceneCacheManager.getInstance().updateScene(cacheBean);
        }
        intent.putExtra("extra_isSmartCreate", isSmartCreate);
        intent.putExtra("imageUri", smartSceneBean.getBackground());
        if (sceneEditService != null)
            sceneEditService.editManualScene(activity, intent, 0);
    }

    @Override
    public void onEventMainThread(SceneSwitchEvent event) {
        // Only code 909 is handled. If the model has no scenes yet, an appearance event is posted
        // before the reload.
        if (event.getCode() == 909) {
            if (!model.hasScenes()) {
                TuyaSdk.getEventBus().post(new SceneAppearanceEvent(1000));
            }
            refreshScenes();
        }
    }

    public Map<String, SmartSceneBean> getSceneMap() {
        return model.getSceneMap();
    }

    @Override
    public void onEvent(SceneFilterEvent event) {
        model.setSceneShownOnHome(event.getSceneId(), event.getValue());
    }

    /**
     * Clears the static id cache for every instance, unregisters each listener it registered,
     * cancels the Timer so pending mesh commands are dropped, and finally calls onDestroy on the
     * SDK scene manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sceneIdCache != null) {
            sceneIdCache.clear();
        }
        TuyaSmartSdk.getEventBus().unregister(this);
        if (model != null) {
            this.model.onDestroy();
        }

        if (smartUpdateListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterSmartUpdateListener(smartUpdateListener);
            smartUpdateListener = null;
        }
        if (devSceneListListener != null) {
            TuyaHomeSdk.getSceneManagerInstance().unRegisterDevSceneListUpdateListener(devSceneListListener);
            devSceneListListener = null;
        }
        if (familyService != null) {
            familyService.unregister(familyChangeObserver);
            familyService.unregister(toolBarObserver);
        }
        if (deviceService != null) {
            deviceService.unregister(deviceServiceListener);
        }
        if (timer != null) {
            timer.cancel();
        }
        TuyaHomeSdk.getSceneManagerInstance().onDestroy();
    }

    /**
     * The stat event is logged even when there is no home. A missing home bean does nothing. A
     * type other than 0 or 1 does nothing for an admin.
     */
    public void onTypeMenuClick(int type) {
        if (statService != null)
            statService.event("4JCV9KIyRh5GDTnfazwPP");
        if (CurrentHomeHelper.getCurrentHomeId() == 0) {
            return;
        }
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).getHomeBean();
        if (homeBean != null) {
            if (homeBean.isAdmin()) {
                if (type == 0) {
                    openSceneSort(0);
                } else if (type == 1) {
                    openSceneSort(1);
                }
            } else {
                view.showAdminOnlyDialog();
            }
        }
    }

    public void openSceneLog() {
        // The id can be 0 when there is no current home. It is passed on unchanged.
        long homeId = CurrentHomeHelper.getCurrentHomeId();
        Bundle extras = new Bundle();
        extras.putLong("homeId", homeId);
        ClipboardUtils.openRoute(new PanelRouteBuilder(activity, "scene_log_list").putExtras(extras));
    }

    /**
     * Type 0 and every other type log different stat events. Both open the sort screen with
     * request code 3 and pass the type as an extra.
     */
    public void openSceneSort(int type) {
        if (type == 0) {
            if (statService != null)
                statService.event("4CaLmZEldK93aOKPRq9YV");
        } else {
            if (statService != null)
                statService.event("4rq8QbbcR31aS27nxmkc3");
        }
        Intent intent = new Intent(activity, SceneSortActivity.class);
        intent.putExtra("type", type);
        ActivityNavigator.startActivity(activity, intent, 3, false);
    }

    /**
     * When there is no home, the admin-only dialog is shown. Types 0 and 1 open the same create
     * screen and differ only in the stat event they log.
     */
    public void onCreateSceneClick(int type) {
        if (CurrentHomeHelper.getCurrentHomeId() == 0) {
            view.showAdminOnlyDialog();
            return;
        }
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).getHomeBean();
        if (homeBean != null) {
            if (homeBean.isAdmin()) {
                if (type == 0) {
                    if (statService != null)
                        statService.event("4r9R9pVxNM9AkwTIIPvxV");
                    openCreateScene();
                } else if (type == 1) {
                    if (statService != null)
                        statService.event("4sMshuPBw0LCqggndRDTo");
                    openCreateScene();
                }

            } else {
                view.showAdminOnlyDialog();
            }
        }
    }

    /**
     * Uses the activity class named by SceneMainService when it is set, and otherwise falls back
     * to the matrix execute screen, including when that class cannot be found. The scene map must
     * be Serializable to fit the extra.
     */
    public void startSceneExecution(SmartSceneBean sceneBean) {
        try {
            SceneMainService iSceneMainService = (SceneMainService) AppServices.getRegistry().getService(SceneMainService.class.getName());
            if (iSceneMainService != null && !TextUtils.isEmpty(iSceneMainService.getExecuteActivityName())) {

                Class<?> cls = Class.forName(iSceneMainService.getExecuteActivityName());
                Intent intent = new Intent(activity, cls);
                intent.putExtra("extra_execute_scene", JSONObject.toJSONString(sceneBean));
                intent.putExtra("extra_scene_contain", (Serializable) getSceneMap());
                ActivityNavigator.startActivity(activity, intent,
                        5, false);
            } else {
                startMatrixExecution(sceneBean);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            startMatrixExecution(sceneBean);
        }

    }

    private void startMatrixExecution(SmartSceneBean sceneBean) {
        Intent intent = new Intent(activity, MatrixSceneExecuteActivity.class);
        intent.putExtra("extra_execute_scene", JSONObject.toJSONString(sceneBean));
        intent.putExtra("extra_scene_contain", (Serializable) getSceneMap());
        ActivityNavigator.startActivity(activity, intent,
                5, false);
    }

    @Override
    public void onEvent(SceneModeEvent sceneModeEvent) {
        if (sceneModeEvent.isEnabled()) {
            view.showSceneMode();
        } else {
            view.hideSceneMode();
        }
    }

    public void openSpeech() {
        ClipboardUtils.openRoute(ClipboardUtils.build(activity, "speech"));
        StatService statService = (StatService) AppServices.getRegistry().getService(StatService.class.getName());
        if (statService != null)
            statService.event("44roGFQqs6YEKgldNr01u");
    }

    /*************推荐场景******start************/
    public void loadMoreRecommendScenes() {
        // Delegates to the model. Message 1235 also calls this at most once every 12 hours.
        model.loadMoreRecommendScenes();
    }

    @Override
    public void onEvent(SceneTabEvent event) {
        // Moves to tab 0 or tab 1 without refreshing.
        if (event.isFirstTab) {
            view.showTab(0, false);
        } else {
            view.showTab(1, false);
        }
    }

    @Override
    public void onEvent(SceneUpdateEvent event) {
        // Only Fragment-hosted views reload recommendations here.
        if (view instanceof Fragment) {
            loadRecommendScenes();
            refreshRecommendAndCollected();
        }
    }


    public void openPersonalInfo() {
        ClipboardUtils.openRoute(ClipboardUtils.build(activity, "personal_info"));
    }

    @Override
    public void onEvent(RecommendDismissEvent event) {
        // Shows a toast only and changes no data.
        ToastUtils.showToast(activity, activity.getString(R.string.ty_scene_recom_not_interest_toast));
    }


    /*************推荐场景******end************/
    public void filterScenes(String queryString) {
        // Searching happens in the model. The stat event is only logged when StatService is
        // registered.
        if (statService != null) {
            statService.event("7459a8c7154929a2c2b94352b0720fc6");
        }
        model.searchScenes(queryString);
    }

    public void switchHome(String homeId) {
        if (statService != null) {
            statService.event("234cd330202851f8115d740f5df0423b");
        }
        // The id is passed to the model as a String.
        model.changeHome(homeId);
    }

    @Override
    public void onEventMainThread(SceneListUpdateRequest event) {
        // Tab index and refresh flag come from the event unchanged.
        view.showTab(event.getTabIndex(), event.isRefresh());
    }

    @Override
    public void onEvent(SceneListRefreshEvent event) {
        view.refreshList();
    }

    /**
     * Recommendations always reload. Collected scenes reload only when the mall service reported
     * support at construction.
     */
    public void refreshRecommendAndCollected() {
        loadMoreRecommendScenes();
        if (mallSupported) {
            model.loadCollectedScenes();
        }
    }

    public boolean isHomeDefault() {
        boolean isDefault = false;
        // Returns false when the toolbar has no state yet.
        HomeToolbarState homeToolbarState = TuyaHomeToolbar.getInstance().getState();
        if (homeToolbarState != null) {
            isDefault = homeToolbarState.isOnHomePage();
        }
        return isDefault;
    }

}
