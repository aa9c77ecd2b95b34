/*
 * Drives a scene list screen: it loads homes and scenes, runs scenes, and opens editor, execution
 * and recommendation screens. Both models are built around mHandler and report back as messages;
 * handleMessage turns those messages into view updates and further loads. For example, loadData
 * asks for the current home, and a 2000 message then triggers the full scene reload. executeScene
 * sorts a scene's actions into three paths: a model-level execute call, timer-staggered mesh
 * commands, or direct device and group commands. The instance registers on the event bus in its
 * constructor, so onDestroy must run to unregister it, cancel the timer and release the models.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.api.SceneDataService;
import com.tuya.smart.scene.api.SceneMainService;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.activity.MatrixSceneExecuteActivity;
import com.tuya.smart.scene.main.activity.RecommandActivity;
import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;
import com.tuya.smart.scene_list_ui.listener.ISceneHomeAboutModel;
import com.tuya.smart.scene_list_ui.listener.ISceneListView;
import com.tuya.smart.scene_list_ui.listener.ISceneListenerCallback;
import com.tuya.smart.scene_list_ui.listener.ISceneNormalListModel;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.tuyamall.api.TuyaMallService;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.event.UIUpdateEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SceneListUiPresenter extends BasePresenter implements ISceneListenerCallback, UIUpdateEvent {

    private ISceneNormalListModel normalListModel;


    private ISceneHomeAboutModel homeAboutModel;

    private SceneUpdateObserver updateObserver;

    /**
     * When false, onScenesChanged skips reloading. Other reload paths ignore this flag.
     */
    public boolean refreshEnabled = true;

    /**
     * Single timer that runs the staggered mesh commands on its own thread. It is cancelled in
     * onDestroy, and java.util.Timer then throws on any further schedule call.
     */
    private Timer timer;

    private StatService statService;

    private TuyaMallService mallService;

    /**
     * Static, so every presenter instance shares it. Its contents are replaced wholesale whenever
     * a 3005 message arrives.
     */
    public static ArrayList<String> recommendList = new ArrayList<>();

    /**
     * Stays false when no mall service is registered. It then gates the collected-scene loads and
     * the scene mode.
     */
    private boolean supportMall;

    private boolean needRecommend;

    private SmartCreatInteractor smartCreatInteractor;

    private final SceneEditService sceneEditService;

    private Context context;

    private ISceneListView sceneListView;


    /**
     * Registers on the event bus before any data has loaded. The matching unregister happens only
     * in onDestroy.
     */
    public SceneListUiPresenter(Context context, ISceneListView sceneListView, boolean needRecommend) {
        super(context);
        this.context = context;
        this.sceneListView = sceneListView;
        this.needRecommend = needRecommend;
        this.updateObserver = new SceneUpdateObserver(this);
        sceneEditService = (SceneEditService) ServiceRegistry.getInstance().getService(SceneEditService.class.getName());
        TuyaSmartSdk.getEventBus().register(this);
        initServices();
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Every model and helper gets mHandler, so their results come back through handleMessage on
     * this presenter's handler.
     */
    private void initServices() {
        timer = new Timer();
        statService = (StatService) AppServices.getRegistry().getService(StatService.class.getName());
        normalListModel = new SceneNormalListModel(context, mHandler);
        homeAboutModel = new SceneHomeModel(context, mHandler);
        mallService = (TuyaMallService) ServiceRegistry.getInstance()
                .getService(TuyaMallService.class.getName());
        if (mallService != null) {
            supportMall = mallService.isSupportMall();
        }
        SceneDeviceHelper sceneDeviceHelper = new SceneDeviceHelper(context, mHandler);
        smartCreatInteractor = new SceneDeviceInteractor(sceneDeviceHelper);
    }

    /**
     * Clears the appearance listener and shows the refresh indicator. The home load then leads to
     * the messages below, which hide the indicator again.
     */
    public void loadData() {
        SceneCacheManager.getInstance().setAppearanceListener(null);
        sceneListView.showRefreshing();
        homeAboutModel.loadCurrentHome();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                refreshSceneList();
                break;

            // Each refresh-result case hides the refresh indicator before refreshing its section,
            // so the spinner stops whichever load finishes.
            case 3002:
                sceneListView.hideRefreshing();
                sceneListView.refreshRecommendScenes();
                break;
            case 3000:
                sceneListView.hideRefreshing();
                sceneListView.refreshManualScenes();

                // The recommend reload is time-gated by a stored timestamp. A missing or zero
                // timestamp (lastTime <= 0) triggers it at once; otherwise it needs a gap of at
                // least 43,200,000 ms. The new timestamp is saved before loading, so a failed load
                // is not retried until the next window.
                SceneListHolder.setList(null);
                long time = System.currentTimeMillis();
                long lastTime = CacheStore.getLong("last_get_recommend_list_time");
                // reload the recommend list at most every 12 hours
                if (lastTime <= 0 || time - lastTime >= 12 * 60 * 60 * 1000) {
                    CacheStore.set("last_get_recommend_list_time", time);
                    loadRecommendList();
                }
                // The data service is optional. When it is absent, no loaded notification is sent.
                SceneDataService sceneDataService = (SceneDataService)
                        AppServices.getService(SceneDataService.class.getName());
                if (sceneDataService != null) {
                    sceneDataService.onSceneDataLoaded();
                }

                break;
            case 3001:
                sceneListView.hideRefreshing();
                break;
            case 3004:
                sceneListView.hideRefreshing();
                sceneListView.refreshCollectedScenes();
                break;
            case 3005:
                // A null list in the result is treated as empty, so the shared recommend list is
                // then cleared rather than left stale.
                Result recommendResult = (Result) msg.obj;
                ArrayList<String> recommendHomeList = (ArrayList<String>) recommendResult.getObj();
                if (null == recommendHomeList) {
                    recommendHomeList = new ArrayList<>();
                }
                recommendList.clear();
                recommendList.addAll(recommendHomeList);
                break;
            case 3007:
                // Only the "error" entry of the result map is shown. A null map shows nothing.
                Result errorResult = (Result) msg.obj;
                Map<String, String> map = (Map<String, String>) errorResult.getObj();
                if (map != null) {
                    String info = map.get("error");
                    sceneListView.showToast(info);
                }
                break;

            case 3008:
                sceneListView.hideRefreshing();
                sceneListView.setHasMore(true);
                break;
            // These three codes share one branch: each shows the result's error text as a toast.
            case 2001:
            case 3003:
            case 3006:
                Result result = (Result) msg.obj;
                ToastUtils.show(context, result.error);
                break;

            // Unknown codes fall through to the base presenter. Every handled code returns true.
            default:
                return super.handleMessage(msg);
        }

        return true;
    }

    /**
     * Full reload. Unlike refreshScenes, it also queries the scene count limit for the current
     * home and re-registers the appearance listener.
     */
    private void refreshSceneList() {
        normalListModel.loadScenes();
        normalListModel.querySceneNumLimit(CurrentHomeHelper.getCurrentHomeId());
        if (needRecommend) {
            normalListModel.loadRecommendScenes();
        }
        if (supportMall) {
            normalListModel.loadCollectedScenes();
        }
        normalListModel.registerAppearanceListener();
    }

    @Override
    public void onEventMainThread(SceneSwitchEvent event) {
        // Only event code 909 triggers a scene reload. Other codes are ignored.
        if (event.getCode() == 909) {
            normalListModel.loadScenes();
        }
    }


    /**
     * Lighter reload that skips the limit query and the listener registration. The recommend and
     * collected loads stay gated by the same flags.
     */
    public void refreshScenes() {
        normalListModel.loadScenes();
        if (needRecommend) {
            normalListModel.loadRecommendScenes();
        }
        if (supportMall) {
            normalListModel.loadCollectedScenes();
        }
    }


    public void loadRecommendList() {
        normalListModel.loadMoreRecommendScenes();
    }

    /**
     * Returns at once for a scene with an empty id but a non-empty code. The status check decides
     * the rest: 0 runs the scene, 1 and 3 show a toast, and -1 and 2 open the editor for an admin
     * or show the admin-only dialog otherwise. Any other value does nothing, because countStrId
     * stays -1 and no toast is shown.
     */
    public void executeScene(SmartSceneBean smartSceneBean, boolean isAdmin) {
        if (TextUtils.isEmpty(smartSceneBean.getId()) && !TextUtils.isEmpty(smartSceneBean.getCode())) {
            return;
        }
        int position = normalListModel.checkSceneStatus(smartSceneBean);
        int countStrId = -1;
        switch (position) {
            case 0:
                countStrId = 0;
                break;
            case 1:
                countStrId = R.string.ty_smart_scene_all_device_offline;
                break;
            case 3:
                countStrId = R.string.ty_smart_scene_all_device_abnor;
                break;
            case -1:
            case 2:
                if (isAdmin) {
                    openSceneEditor(smartSceneBean);
                } else {
                    sceneListView.showAdminOnlyDialog();
                }
                break;
            default:
                break;
        }
        if (countStrId == 0) {
            // allTask keeps the original actions so they can be restored at the end. normalTasks
            // becomes the working list that later steps read and trim.
            List<SceneTask> resultTasks = smartSceneBean.getActions();
            List<SceneTask> allTask = new ArrayList<>();
            List<SceneTask> unsupportTasks = new ArrayList<>();
            List<SceneTask> normalTasks = new ArrayList<>();
            if (null == resultTasks) {
                return;
            }
            normalTasks.addAll(resultTasks);
            allTask.addAll(resultTasks);
            List<SceneTask> removeList = new ArrayList<>();
            // Actions run by appPushTrigger, mobileVoiceSend or smsSend are taken out of the
            // working list, so nothing issued below, including the model execute call, sees them.
            for (SceneTask task : resultTasks) {
                if (TextUtils.equals(task.getActionExecutor(), "appPushTrigger")
                        || TextUtils.equals(task.getActionExecutor(), "mobileVoiceSend")
                        || TextUtils.equals(task.getActionExecutor(), "smsSend")) {
                    removeList.add(task);
                }
            }
            smartSceneBean.setActions(normalTasks);
            smartSceneBean.getActions().removeAll(removeList);
            if (smartSceneBean.getActions() != null) {
                smartSceneBean.getActions().removeAll(removeList);
            }
            sceneListView.showSceneRunning(smartSceneBean);
            boolean isZigBeeSubDev = false;
            boolean hasRegMesh = false;
            boolean onLine = true;
            boolean hasIr = false;
            // Scans the full original list, including the removed actions, and sets flags. Zigbee
            // sub-devices that are locally online and available are gathered for local execution.
            // Registry-supported executors set hasRegMesh. One offline or unusable device clears
            // onLine, and IR executors set hasIr.
            for (SceneTask task : allTask) {
                String deviceId = task.getEntityId();
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                if (deviceBean != null) {
                    if (deviceBean.isZigBeeSubDev() && deviceBean.getIsLocalOnline()
                            && CurrentHomeHelper.isTaskAvailable(task)) {
                        isZigBeeSubDev = true;
                        unsupportTasks.add(task);
                    }
                }

                if (ActionExecutorRegistry.getInstance().supports(task.getActionExecutor())) {
                    hasRegMesh = true;
                }
                if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                    // Group entity ids must be numeric, otherwise Long.parseLong throws. A group
                    // is offline when any one member is not locally online.
                    long groupId = Long.parseLong(task.getEntityId());
                    GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
                    if (groupBean != null) {
                        List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
                        if (null != deviceBeans && !deviceBeans.isEmpty()) {
                            for (DeviceBean device : deviceBeans) {
                                if (!device.getIsLocalOnline()) {
                                    onLine = false;
                                }
                            }
                        }
                    }
                } else {
                    // A non-group action counts as offline for any of four reasons: its executor
                    // is unsupported, its device is missing without the deleted mark, its device
                    // is not locally online, or its device is virtual.
                    if (CurrentHomeHelper.isUnsupportedExecutor(task.getActionExecutor()) ||
                            (deviceBean == null && !task.isDevDelMark()) ||
                            (deviceBean != null && !deviceBean.getIsLocalOnline()) ||
                            ((deviceBean != null && deviceBean.isVirtual()))) {
                        onLine = false;
                    }
                }
                if (TextUtils.equals("irIssueVii", task.getActionExecutor())
                        || TextUtils.equals("irIssue", task.getActionExecutor())) {
                    hasIr = true;
                }
            }
            // Collected Zigbee actions leave the working list so they are not issued twice. They
            // run separately through executeLocalTasks.
            smartSceneBean.getActions().removeAll(unsupportTasks);
            // A new local scene runs its remaining actions locally. It falls back to the Zigbee
            // list when nothing else is left. The loop fires executeLocalTasks once, with the
            // whole list, on the first available dpIssue, toggle or dpStep action, and break stops
            // it from firing again.
            if (smartSceneBean.isNewLocalScene()) {
                List<SceneTask> newActions = new ArrayList<>();
                if (!smartSceneBean.getActions().isEmpty()) {
                    newActions.addAll(smartSceneBean.getActions());
                } else {
                    newActions.addAll(unsupportTasks);
                }
                for (SceneTask task : newActions) {
                    if (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                            || TextUtils.equals(task.getActionExecutor(), "toggle")
                            || TextUtils.equals(task.getActionExecutor(), "dpStep")) {
                        if (CurrentHomeHelper.isTaskAvailable(task, smartSceneBean.getId())) {
                            normalListModel.executeLocalTasks(newActions);
                            break;
                        }
                    }
                }
            } else {
                if (isZigBeeSubDev) {
                    normalListModel.executeLocalTasks(unsupportTasks);
                }
                // Decision table for other scenes. hasRegMesh, or hasIr, uses the model execute
                // call plus staggered mesh issuing. When offline with actions left, an eligible
                // device also takes that path. Everything else is issued directly. For example,
                // all devices online, no IR and no registry executor leads to issueActionsDirectly
                // only, with no model execute call.
                if (hasRegMesh) {
                    normalListModel.executeScene(smartSceneBean);
                    issueActions(smartSceneBean.getActions());
                } else if (!onLine) {
                    if (!smartSceneBean.getActions().isEmpty()) {
                        if (SceneDeviceChecker.isEligible(context)) {
                            normalListModel.executeScene(smartSceneBean);
                            issueActions(smartSceneBean.getActions());
                        } else if (hasIr) {
                            normalListModel.executeScene(smartSceneBean);

                            issueActions(smartSceneBean.getActions());
                        } else {
                            issueActionsDirectly(smartSceneBean.getActions());
                        }
                    } else {
                        if (hasIr) {
                            normalListModel.executeScene(smartSceneBean);

                            issueActions(smartSceneBean.getActions());
                        } else {

                            issueActionsDirectly(smartSceneBean.getActions());
                        }
                    }
                } else {
                    if (hasIr) {
                        normalListModel.executeScene(smartSceneBean);

                        issueActions(smartSceneBean.getActions());
                    } else {

                        issueActionsDirectly(smartSceneBean.getActions());

                    }
                }
            }
            // restore the full action list
            smartSceneBean.setActions(allTask);
        } else if (-1 != countStrId) {
            sceneListView.showToast(countStrId);
        }
    }

    /**
     * Always opens the manual editor with isSmartCreate false, whatever kind of scene the bean
     * holds.
     */
    public void openSceneEditor(SmartSceneBean sceneBean) {
        openManualSceneEditor(sceneBean, false);
    }


    /**
     * A null bean does nothing. The cached copy with the same id, if there is one, is pushed back
     * through updateScene before launch. The context must be an Activity because of the cast.
     */
    public void openManualSceneEditor(SmartSceneBean bean, boolean isSmartCreate) {
        if (bean == null) {
            return;
        }

        Intent intent = new Intent();

        SmartSceneBean scene = SceneCacheManager.getInstance().getSceneById(bean.getId());
        if (scene != null) {
            SceneCacheManager.getInstance().updateScene(scene);
        }

        intent.putExtra("extra_isSmartCreate", isSmartCreate);
        intent.putExtra("imageUri", bean.getBackground());

        if (sceneEditService != null) {
            sceneEditService.editManualScene((Activity) context, intent, 0);
        }

    }


    /**
     * Same flow as the manual editor, but it launches the automation editor. It also needs an
     * Activity context.
     */
    public void openAutomationEditor(SmartSceneBean bean, boolean isSmartCreate) {
        if (bean == null) {
            return;
        }

        Intent intent = new Intent();

        SmartSceneBean scene = SceneCacheManager.getInstance().getSceneById(bean.getId());
        if (scene != null) {
            SceneCacheManager.getInstance().updateScene(scene);
        }

        intent.putExtra("extra_isSmartCreate", isSmartCreate);
        intent.putExtra("imageUri", bean.getBackground());

        if (sceneEditService != null) {
            sceneEditService.editAutomation((Activity) context, intent, 0);
        }
    }


    /**
     * Uses the execute activity class named by the scene main service. It falls back to
     * MatrixSceneExecuteActivity when the service is absent, the name is empty, or the class
     * cannot be loaded. Both paths send the scene as JSON with request code 5.
     */
    public void runSceneExecution(final SmartSceneBean bean) {
        try {
            SceneMainService sceneMainService = (SceneMainService)
                    AppServices.getRegistry().getService(SceneMainService.class.getName());
            if (sceneMainService != null && !TextUtils.isEmpty(sceneMainService.getExecuteActivityName())) {
                Class zClass = Class.forName(sceneMainService.getExecuteActivityName());
                Intent intent = new Intent(context, zClass);
                intent.putExtra("extra_execute_scene", JSONObject.toJSONString(bean));
                intent.putExtra("extra_scene_contain", (Serializable) getSceneMap());

                ActivityNavigator.navigate((Activity) context, intent, 5, false);
            } else {
                launchMatrixExecute(bean);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            launchMatrixExecute(bean);
        }
    }

    /**
     * Returned as the model holds it. Both launch paths cast it to Serializable for the intent
     * extra.
     */
    public Map<String, SmartSceneBean> getSceneMap() {
        return normalListModel.getSceneMap();
    }

    private void launchMatrixExecute(SmartSceneBean bean) {
        Intent intent = new Intent(context, MatrixSceneExecuteActivity.class);
        intent.putExtra("extra_execute_scene", JSONObject.toJSONString(bean));
        intent.putExtra("extra_scene_contain", (Serializable) getSceneMap());

        ActivityNavigator.navigate((Activity) context, intent, 5, false);
    }

    /**
     * Only group actions and registry device actions are issued; other executors are skipped.
     * Device actions are delayed by their index times 350 ms, so indexes 0, 1 and 3 go out at 0,
     * 350 and 1050 ms. Group actions are not offset by their index.
     */
    private void issueActions(List<SceneTask> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            SceneTask task = actions.get(i);
            if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
                issueGroupTask(task);
            } else if (ActionExecutorRegistry.getInstance().isDeviceAction(task.getActionExecutor())) {
                issueDeviceTask(task, i * 350);
            }
        }
    }

    /**
     * Acts only on groups that have a non-empty mesh id, type 1, and a known sig mesh bean.
     * Members are staggered from zero by their own index, so the third member starts at 700 ms
     * whatever the action's position.
     */
    private void issueGroupTask(SceneTask task) {
        long groupId = Long.parseLong(task.getEntityId());
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {
            if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(groupBean.getMeshId()) == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(task.getExecutorProperty());
            String dpStr = jsonObject.toJSONString();
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            if (deviceBeans == null) {
                return;
            }
            for (int i = 0; i < deviceBeans.size(); i++) {
                DeviceBean deviceBean = deviceBeans.get(i);
                scheduleMeshTask(deviceBean, dpStr, i * 350);
            }
        }
    }

    /**
     * The device may be null here. scheduleMeshTask then skips it.
     */
    private void issueDeviceTask(SceneTask task, long delay) {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
        JSONObject jsonObject = new JSONObject(task.getExecutorProperty());
        String dpStr = jsonObject.toJSONString();
        scheduleMeshTask(deviceBean, dpStr, delay);
    }

    /**
     * Only locally online BLE mesh devices get a task, picking the blue-mesh or sig-mesh command.
     * A mesh device of neither kind is skipped. The command runs on the timer thread after the
     * given delay.
     */
    private void scheduleMeshTask(DeviceBean device, String dpStr, long delay) {
        if (device != null && device.getIsLocalOnline() && device.isBleMesh()) {
            TimerTask meshTask = null;
            if (device.isBlueMesh()) {
                meshTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandIssuer.sendDeviceCommand(device, dpStr);
                    }
                };
            } else if (device.isSigMesh()) {
                meshTask = new TimerTask() {
                    @Override
                    public void run() {
                        DeviceCommandIssuer.sendSigMeshCommand(device, dpStr);
                    }
                };
            }
            if (meshTask != null) {
                timer.schedule(meshTask, delay);
            }
        }
    }

    /**
     * Group actions choose their transport by group shape. Type 1 groups with a mesh id use sig
     * mesh when the mesh bean exists and BLE mesh otherwise; all other groups use a plain group
     * command. Missing groups or devices are skipped.
     */
    private void issueActionsDirectly(List<SceneTask> actions) {
        for (int i = 0; i < actions.size(); i++) {
            SceneTask task = actions.get(i);
            if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
                long groupId = Long.parseLong(task.getEntityId());
                GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
                if (groupBean != null) {
                    JSONObject jsonObject = new JSONObject(task.getExecutorProperty());
                    if (!TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {
                        if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(groupBean.getMeshId()) != null) {
                            DeviceCommandIssuer.sendGroupSigMeshCommand(groupBean, jsonObject.toJSONString());
                        } else {
                            DeviceCommandIssuer.sendGroupBleMeshCommand(groupBean, jsonObject.toJSONString());
                        }
                    } else {
                        DeviceCommandIssuer.sendGroupCommand(groupBean, jsonObject.toJSONString());
                    }
                }
            } else if (ActionExecutorRegistry.getInstance().isDeviceAction(task.getActionExecutor())) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                if (deviceBean != null) {
                    JSONObject jsonObject = new JSONObject(task.getExecutorProperty());
                    // BLE mesh devices still take the timer path, delayed by index times 350 ms.
                    // Only the other devices are commanded straight away.
                    if (deviceBean.isBleMesh()) {
                        issueDeviceTask(task, i * 350);
                    } else {
                        //ir
                        if (TextUtils.equals("irIssueVii", task.getActionExecutor())) {
                            // irIssueVii actions are sent twice from a copy of the executor
                            // properties: once as a map and once as a JSON string.
                            Map<String, Object> dps = new HashMap<>();
                            dps.putAll(task.getExecutorProperty());
                            DeviceCommandIssuer.sendDeviceMap(deviceBean.devId, dps);
                            DeviceCommandIssuer.sendDeviceJson(deviceBean.devId, new JSONObject(dps).toJSONString());
                        } else {
                            DeviceCommandIssuer.sendDeviceJson(deviceBean.devId, jsonObject.toJSONString());
                        }
                    }
                }
            }
        }
    }


    /**
     * 开启、关闭场景
     */
    public void toggleScene(SmartSceneBean sceneBean) {
        // The statistics event is chosen from the enabled state before the model toggles it.
        // Nothing is recorded when the statistics service is absent.
        boolean isOpen = sceneBean.isEnabled();
        if (isOpen) {
            if (null != statService) {
                statService.event("4E4qq5oF9Xtm4RS51VbIn");
            }
        } else {
            if (null != statService) {
                statService.event("4BLsLTOqS52dfV04KBOva");
            }
        }

        normalListModel.enableOrDisableScene(sceneBean);
    }

    /**
     * A bean without conditions gets one condition of entity type 99, is marked top and is written
     * back to the cache. With two or more conditions, or one condition of another type, it is
     * enabled instead. A single type-99 condition, or a null bean, passes through unchanged. The
     * screen opens with request code 3.
     */
    public void openRecommendActivity(SmartSceneBean smartSceneBean, int type) {
        Intent intent = new Intent(context, RecommandActivity.class);

        if (smartSceneBean != null &&
                (smartSceneBean.getConditions() == null || smartSceneBean.getConditions().isEmpty())) {
            //没有条件时添加手动场景条件

            List<SceneCondition> conditions = new ArrayList<>();
            SceneCondition condition = new SceneCondition();
            condition.setEntityType(99);
            conditions.add(condition);
            smartSceneBean.setConditions(conditions);
            smartSceneBean.setTop(true);
            SceneCacheManager.getInstance().updateScene(smartSceneBean);
        } else if ((smartSceneBean != null && smartSceneBean.getConditions().size() > 1)
                || (smartSceneBean != null && smartSceneBean.getConditions().size() == 1
                && smartSceneBean.getConditions().get(0).getEntityType() != 99)) {
            //当大于1个条件，或者一个条件但不是手动场景条件----------》打开
            smartSceneBean.setEnabled(true);
        }

        intent.putExtra("recommand_data", smartSceneBean);
        intent.putExtra("recommand_type", type);
        ActivityNavigator.navigate((Activity) context, intent, 3, false);
    }

    /**
     * Type 0 checks the manual scene limit. Any other value checks the automation limit.
     */
    public boolean checkCapability(final int type) {
        if (type == 0) {
            return smartCreatInteractor.isManualSceneLimitReached();
        } else {
            return smartCreatInteractor.isAutomationLimitReached();
        }
    }

    @Override
    public void onScenesChanged() {
        if (refreshEnabled) {
            normalListModel.loadScenes();
        }
    }

    @Override
    public void onCollectionsChanged() {
        // Delayed 300 ms on the presenter's handler, then it reloads both the collected and the
        // recommended scenes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                normalListModel.loadCollectedScenes();
                normalListModel.loadRecommendScenes();
            }
        }, 300);
    }

    @Override
    public void onDeviceScenesUpdated(List<SceneBean> sceneBeans) {
        cacheScenes(sceneBeans);
    }

    /**
     * Restarts the home load, which leads back through handleMessage to a full scene reload.
     */
    @Override
    public void onCurrentHomeChanged() {
        homeAboutModel.loadCurrentHome();
    }

    private void cacheScenes(List<SceneBean> sceneBeans) {
        SceneCacheDataManager.getInstance().setScenes(sceneBeans);
    }

    /**
     * Cancelling the timer drops any mesh commands still waiting. Unregistering from the event bus
     * stops further onEventMainThread calls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateObserver.release();
        timer.cancel();
        homeAboutModel.onDestroy();
        normalListModel.onDestroy();
        TuyaSmartSdk.getEventBus().unregister(this);
    }

    /**
     * needRecommend and supportMall both true gives 3, exactly one of them true gives 2, and
     * neither gives 1. For example, recommend on without mall support gives 2.
     */
    public int getSceneMode() {
        if (needRecommend && supportMall) {
            return 3;
        }
        if (needRecommend ^ supportMall) {
            return 2;
        }
        return 1;
    }


}
