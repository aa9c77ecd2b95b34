/*
 * Coordinates a scene editing screen: it reads launch extras from the activity's intent, seeds the
 * shared editing scene with a task or condition in the automatic launch modes, routes taps on
 * conditions and actions to the condition, action, panel and precondition services, and saves
 * through a model that each subclass supplies. Results of model and loader work come back as
 * Handler messages to handleMessage. That method updates shared scene state, broadcasts results
 * through SceneResultDispatcher and closes the activity with a result code. The presenter
 * registers on the SDK event bus in its constructor and unregisters in onDestroy, and bus events
 * mark the edit as dirty and redraw tasks or conditions. Fields filled by initScene (autoType,
 * smartCreate, zigbeeSubDev, meshId, allDevices) are read later by handleMessage, launchRnEditor
 * and saveSmartScene, so before initScene runs they hold their defaults.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.scene.R;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.event.AddSceneListEvent;
import com.tuya.smart.scene.base.event.AddSceneNoticeTaskEvent;
import com.tuya.smart.scene.base.event.SceneConditionRefreshEvent;
import com.tuya.smart.scene.base.event.SceneFaceConditionsGetEvent;
import com.tuya.smart.scene.base.event.SceneTaskRefreshEvent;
import com.tuya.smart.scene.base.event.UpdateEffectivePeriodEvent;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.edit.model.IBaseSceneModel;
import com.tuya.smart.scene.edit.view.ISceneEditView;
import com.tuya.smart.scene.precondition.api.PreconditionService;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.event.SceneModifyActionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 场景编辑页的主控制器
 * 抽象Presenter，承载编辑页的业务逻辑协调
 */
public abstract class SceneEditPresenter extends BasePresenter implements AddSceneListEvent,
        AddSceneNoticeTaskEvent, SceneConditionRefreshEvent, SceneFaceConditionsGetEvent,
        SceneTaskRefreshEvent, UpdateEffectivePeriodEvent, SceneModifyActionEvent {
    /**
     * Each key is read twice: as a boolean intent extra in initScene, and as a key in the result
     * map of message 1120, which overwrites the intent values.
     */
    private static final String FACE_DETECTION_KEY = "extra_exist_faceDetect";
    private static final String DOOR_RECOGNITION_KEY = "extra_exist_doorreconition";

    /**
     * The model comes from the abstract createModel, which the constructor calls, so a subclass
     * implementation runs before that subclass's own field initializers.
     */
    protected Activity activity;
    protected ISceneEditView view;
    protected IBaseSceneModel model;
    /**
     * Set from the intent in initScene and replaced when message 1120 arrives; exposed through
     * getExistFaceDetect.
     */
    private boolean existFaceDetect;
    private boolean existDoorRecognition;
    /**
     * When true, dispatchAction opens the "ruleTrigger" action instead of "ruleEnable".
     */
    protected boolean ruleMode = false;
    /**
     * Only ever set to true in this class, by edits and bus events; hasChanges reads it, so once
     * any edit happens the scene counts as changed even if the edit is undone.
     */
    private boolean dataChanged = false;
    /**
     * Becomes true when the intent flag is set, when any automatic type is given, or when the
     * device is a zigbee sub-device. It chooses between showNewScene and loadSceneDetail in
     * initScene, it is passed to saveDeviceScene, and it gates the stay-open branch after a
     * create.
     */
    protected boolean smartCreate;
    /**
     * Set in initScene from the launch device or from panel-bound tasks. It widens add-failure
     * broadcasting, hides conditions, and adds the gateway extras in launchRnEditor.
     */
    protected boolean zigbeeSubDev;
    /**
     * Holds -1 unless the intent carries "isAutoType". Values 2 and 4 seed content in initScene,
     * and only these two values broadcast save results in messages 1121 and 1122.
     */
    private int autoType;
    /**
     * Mesh id of the zigbee sub-device found in initScene; launchRnEditor sends it as "gwId".
     */
    private String meshId;
    protected boolean allDevices;
    private List<String> sceneDevIds;
    /**
     * Looked up by class name from the app registry; every use checks it for null first.
     */
    private StatService statService;
    private AbsSceneConditionService conditionService;
    private AbsSceneActionService actionService;
    /**
     * Built over a helper that shares mHandler; isReady asks it about scene or device readiness.
     */
    private SceneLoader loader;

    /**
     * Order matters here: the model is created first, then the services are looked up, then the
     * presenter joins the event bus (onDestroy must undo this), and the helper behind the loader
     * gets this presenter's mHandler.
     */
    public SceneEditPresenter(Activity activity, ISceneEditView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        this.model = createModel();
        statService = (StatService) AppServices.getRegistry().getService(StatService.class.getName());
        conditionService = (AbsSceneConditionService) AppServices.getRegistry().getService(AbsSceneConditionService.class.getName());
        actionService = (AbsSceneActionService) AppServices.getRegistry().getService(AbsSceneActionService.class.getName());
        TuyaSdk.getEventBus().register(this);
        SceneHandlerHelper deviceHelper = new SceneHandlerHelper(this.activity, mHandler);
        loader = new SceneLoader(deviceHelper);
    }

    public void setRuleMode(boolean ruleMode) {
        this.ruleMode = ruleMode;
    }

    /**
     * Type 0 asks about scene data. Every other value, for example 1 or -5, asks about device
     * data.
     */
    public boolean isReady(int type) {
        if (type == 0) {
            return loader.isSceneReady();
        }
        return loader.isDeviceReady();
    }

    /**
     * Dispatches the result codes posted to mHandler. Handled codes return true and unknown codes
     * go to the base presenter. Each handled branch casts msg.obj to Result, so a sender must post
     * a Result whose payload type matches the branch.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1102: {
                // 新建场景成功，关闭编辑页并回传结果码
                SceneBean newSceneBean = (SceneBean) ((Result) msg.obj).getObj();
                // Caches the new scene in the shared map under its id, wrapped as a
                // SmartSceneBean, before the list refreshes below are requested.
                SceneDataManager.getInstance().getSceneMap().put(newSceneBean.getId(), new SmartSceneBean(newSceneBean));
                List<SceneCondition> conditions = newSceneBean.getConditions();
                // 没有条件或只有 99 类型条件时视为手动场景
                if (null == conditions || conditions.isEmpty() || (conditions.size() == 1 && conditions.get(0).getEntityType() == 99)) {
                    SceneStateManager.setManualScene(true);
                } else {
                    SceneStateManager.setManualScene(false);
                }
                if (model.isPanelScene()) {
                    SceneStateManager.notifyPanelSceneAdded();
                }
                SceneStateManager.refreshSceneList();
                SceneStateManager.refreshSmartList();
                SceneResultDispatcher dispatcher = new SceneResultDispatcher();
                dispatcher.dispatchAddResult(activity, true);
                // Only a smart-created scene with at least one condition that is not a panel scene
                // stays open through onAutomationSaved. A scene whose single condition has type 99
                // counts as non-empty here, even though the test above marks it manual. Every
                // other case finishes with result code 1 and a save toast.
                if (smartCreate && newSceneBean.getConditions() != null && !newSceneBean.getConditions().isEmpty() && !model.isPanelScene()) {
                    view.onAutomationSaved(newSceneBean.getId());
                } else {
                    finishWithResult(null, 1);
                    // 场景添加成功
                    SceneToastHelper.show(activity.getApplicationContext(), R.string.save_success);
                }
                break;
            }
            case 1103: {
                // 场景添加失败
                if (zigbeeSubDev) {
                    SceneResultDispatcher dispatcher = new SceneResultDispatcher();
                    dispatcher.dispatchAddResult(activity, false);
                }
                Result addFailureResult = (Result) msg.obj;
                view.showToast(addFailureResult.getError());
                break;
            }
            // The payload here is the deleted SmartSceneBean. Its id is broadcast as deleted, and
            // the bean itself is returned to the caller with result code 2.
            case 1104: {
                SceneToastHelper.show(activity.getApplicationContext(), R.string.ty_del_scene_succ);
                Result deleteSuccRest = (Result) msg.obj;
                SmartSceneBean deleteSceneResultBean = (SmartSceneBean) deleteSuccRest.getObj();
                SceneResultDispatcher dispatcher = new SceneResultDispatcher();
                dispatcher.dispatchDeleted(activity, deleteSceneResultBean.getId());
                finishWithResult(deleteSceneResultBean, 2);
                break;
            }
            case 1106: {
                // 场景更新成功
                SceneToastHelper.show(activity.getApplicationContext(), R.string.save_success);
                // Same manual-scene test as the create branch, but it reads the public conditions
                // field of the SmartSceneBean. It then broadcasts the update and finishes with
                // result code 3.
                SmartSceneBean sceneBean = (SmartSceneBean) ((Result) msg.obj).getObj();
                List<SceneCondition> conditions = sceneBean.conditions;
                if (null == conditions || conditions.isEmpty() || (conditions.size() == 1 && conditions.get(0).getEntityType() == 99)) {
                    SceneStateManager.setManualScene(true);
                } else {
                    SceneStateManager.setManualScene(false);
                }
                SceneResultDispatcher dispatcher = new SceneResultDispatcher();
                dispatcher.dispatchUpdated(activity, sceneBean.getId());
                finishWithResult(sceneBean, 3);
                break;
            }
            // Both codes end in the same save-failed message built from the Result's error text.
            case 1105:
            case 1107: {
                Result updateOrDeleteFailRest = (Result) msg.obj;
                view.showSaveFailed(updateOrDeleteFailRest.getError());
                break;
            }
            // Codes 1108 and 1109 both carry a map for showDpValueOutOfRange; 1110 and 1111 both
            // carry a map for showDpStateNotAllowed.
            case 1108: {
                Map<String, Object> dpSpecLimitResult = (Map<String, Object>) ((Result) msg.obj).getObj();
                view.showDpValueOutOfRange(dpSpecLimitResult);
                break;
            }
            case 1109: {
                Map<String, Object> dpVlaueLimitResult = (Map<String, Object>) ((Result) msg.obj).getObj();
                view.showDpValueOutOfRange(dpVlaueLimitResult);
                break;
            }
            case 1110: {
                Map<String, Object> dpStateLimitResult = (Map<String, Object>) ((Result) msg.obj).getObj();
                view.showDpStateNotAllowed(dpStateLimitResult);
                break;
            }
            case 1111: {
                Map<String, Object> dpNullLimitResult = (Map<String, Object>) ((Result) msg.obj).getObj();
                view.showDpStateNotAllowed(dpNullLimitResult);
                break;
            }
            case 1112: {
                view.o();
                // After the view call, a SceneStepEvent with an empty list is posted on the SDK
                // event bus.
                SceneStepEvent stepEventScene = new SceneStepEvent(30, new ArrayList());
                TuyaSdk.getEventBus().post(stepEventScene);
                break;
            }
            case 1121: {
                String sceneId = (String) ((Result) msg.obj).getObj();

                // A successful save is only broadcast for automatic types 2 and 4; other launches
                // drop the id.
                if (autoType == 2 || autoType == 4) {
                    SceneResultDispatcher dispatcher = new SceneResultDispatcher();
                    dispatcher.dispatchSaved(activity, sceneId);
                }
                break;
            }
            case 1122: {
                Result failRest = (Result) msg.obj;
                ToastUtils.showText(activity, failRest.getError());
                // On failure the error is shown, and for types 2 and 4 the existing scene id is
                // still broadcast as saved, but only when the model's scene has a non-empty id.
                if (autoType == 2 || autoType == 4) {
                    SmartSceneBean smartSceneBean = model.getScene();
                    if (smartSceneBean != null && !TextUtils.isEmpty(smartSceneBean.getId()))
                        new SceneResultDispatcher().dispatchSaved(activity, smartSceneBean.getId());
                }
                break;
            }
            case 1131:
                view.onSceneLoaded();
                break;
            case 1132: {
                Result res = (Result) msg.obj;
                view.showError(res.getError());
                break;
            }
            case 1120: {
                // Both keys must be present: unboxing a missing value into the boolean fields
                // throws a NullPointerException.
                Map<String, Object> returnMapValue = (Map) ((Result) msg.obj).getObj();
                existFaceDetect = (Boolean) returnMapValue.get(FACE_DETECTION_KEY);
                existDoorRecognition = (Boolean) returnMapValue.get(DOOR_RECOGNITION_KEY);
                break;
            }
            default:
                return super.handleMessage(msg);
        }
        // Reached only by handled codes, so the base handler never sees them.
        return true;
    }

    /**
     * 保存场景完成回调
     *
     * @param dataBean 场景实体
     * @param code     回调结果码
     */
    private void finishWithResult(SmartSceneBean dataBean, int code) {
        // The tracker is closed before the result is set. Callers pass code 1 after a create (with
        // a null bean), 2 after a delete and 3 after an update; the caller reads them from the
        // "type" and "SmartSceneBean" extras.
        SceneEditTracker.onFinish();
        Intent intent = new Intent();
        intent.putExtra("type", code);
        intent.putExtra("SmartSceneBean", dataBean);
        activity.setResult(Activity.RESULT_OK, intent);
        view.finishActivity();
    }

    public void selectConditionType(int type) {
        // Type 99 is handled locally: the editing scene's whole condition list is replaced by one
        // bare type-99 condition, and listeners are notified with position -1. Any other type
        // opens the matching condition picker for the current scene id.
        if (type == 99) {
            // 构建一个 99 类型条件作为占位替换现有条件
            SceneCondition sceneCondition = new SceneCondition();
            sceneCondition.setEntityType(99);
            List<SceneCondition> conditions = new ArrayList<>();
            conditions.add(sceneCondition);
            SceneDataManager.getInstance().getEditingScene().setConditions(conditions);
            SceneStateManager.notifyConditionChanged(-1);
        } else {
            SceneActionRouter.getInstance().openCondition(activity, type, model.getScene().getId());
        }
    }

    public void dispatchAction(String action) {
        // In rule mode, "ruleEnable" is rewritten to "ruleTrigger". Every other action string, and
        // every action outside rule mode, passes through unchanged.
        if (ruleMode && TextUtils.equals(action, "ruleEnable")) {
            action = "ruleTrigger";
        }
        // Passes the current task list, the launch source type, the panel type and the combined
        // panel-binding flag so that the picker can filter what it offers.
        SceneActionRouter.getInstance().openAction(activity, action, model.getScene().getId(), false, model.getTasks(), activity.getIntent().getStringExtra("createSceneSourceType"), model.getScene().getPanelType(), isPanelBound());
    }

    public void openPrecondition() {
        // This lookup uses ServiceRegistry rather than the AppServices registry the constructor
        // uses; the editor is opened with request code 0 and only the scene id.
        PreconditionService service = (PreconditionService) ServiceRegistry.getInstance().getService(PreconditionService.class.getName());
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", model.getScene().getId());
        service.openPreconditionEditor(activity, intent, 0);
    }

    public void initScene() {
        // 拉取 intent 中的上下文标记，决定走自动分支还是普通编辑分支
        autoType = activity.getIntent().getIntExtra("isAutoType", -1);
        smartCreate = activity.getIntent().getBooleanExtra("extra_isSmartCreate", false);
        // Any automatic type forces smartCreate. The seeding work is posted to mHandler, so it
        // runs on a later turn of the handler's loop, after showNewScene below. Type 3, and any
        // type other than 2 or 4, posts a run that does nothing.
        if (autoType != -1) {
            smartCreate = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (autoType) {
                        case 2:
                            createDpTask();
                            break;
                        case 3:
                            break;
                        case 4:
                            createRuleCondition();
                            break;
                    }
                }
            });
        } else {
            // 非自动流程：根据 devId 判断是否属于 zigbee 子设备，记录其 mesh id
            String devId = activity.getIntent().getStringExtra("devId");
            allDevices = activity.getIntent().getBooleanExtra("create_scene_is_all_devices", false);
            // The launch device is checked first; a zigbee sub-device supplies meshId and also
            // forces the new-scene path.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                meshId = deviceBean.getMeshId();
                zigbeeSubDev = true;
                smartCreate = true;
            }
            // Only a SceneLinkagePresenter with a loaded scene reads the local-linkage and
            // panel-binding flags below; for every other presenter isLocalLinkage stays false.
            boolean isLocalLinkage = false;
            // 编辑进入场景逻辑判断
            if (this instanceof SceneLinkagePresenter && model.getScene() != null) {
                boolean isBoundForPanel = model.getScene().isBoundForPanel();
                isLocalLinkage = model.getScene().isLocalLinkage();
                // For a panel-bound scene, the first task whose device is a zigbee sub-device and
                // passes isTaskAvailable sets the zigbee flag and the mesh id. Unavailable ones
                // are skipped, and the search continues.
                if (isBoundForPanel) {
                    List<SceneTask> tasks = model.getTasks();
                    for (SceneTask task : tasks) {
                        String entityId = task.getEntityId();
                        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
                        if (bean != null && bean.isZigBeeSubDev()) {
                            if (!CurrentHomeHelper.isTaskAvailable(task)) continue;
                            zigbeeSubDev = true;
                            meshId = bean.getMeshId();
                            break;
                        }
                    }
                }
            }
            sceneDevIds = SceneDataManager.getInstance().getSceneDevIds();
            // With the zigbee flag set and no stored device ids, a SceneAutoEditPresenter falls
            // back to the cached ids in SceneDefaultConditions.
            if (zigbeeSubDev && (sceneDevIds == null || sceneDevIds.isEmpty())) {
                if (this instanceof SceneAutoEditPresenter) {
                    sceneDevIds = SceneDefaultConditions.sceneIdCache;
                }
            }
            if (model.getScene() != null) {
                view.showCover(model.getScene().getCoverColor(), model.getScene().getCoverIcon(), model.getScene().getBackground());
            }
            String createSceneSourceType = activity.getIntent().getStringExtra("createSceneSourceType");
            // 进行来源判断，满足下面任一来源时调整页面展示
            if (zigbeeSubDev || isPanelBound() || !TextUtils.isEmpty(createSceneSourceType)) {
                view.hideConditions();
            }
            // Name editing is locked for the "createScene" source, and for panel-bound scenes
            // whose panel type is anything other than 1.
            boolean isCreateScene = TextUtils.equals(createSceneSourceType, "createScene");
            boolean panelNotFirstType = isPanelBound() && model.getScene().getPanelType() != 1;
            if (isCreateScene || panelNotFirstType) {
                view.disableNameEdit();
            }
            if (isLocalLinkage) {
                view.showLocalLinkage();
            }
        }

        // New scenes are shown empty; existing ones ask the model for their stored details.
        if (smartCreate) {
            view.showNewScene();
        } else {
            model.loadSceneDetail();
        }

        // 拉取 intent 中的人脸识别和门锁识别标记
        existFaceDetect = activity.getIntent().getBooleanExtra(FACE_DETECTION_KEY, false);
        existDoorRecognition = activity.getIntent().getBooleanExtra(DOOR_RECOGNITION_KEY, false);

        // Runs on both branches, after smartCreate has its final value, which the statistic
        // depends on.
        reportSourceStat();
    }

    /**
     * Tags the event with source "panel" when the scene is bound to either panel kind or the
     * intent names any source type, and "smart" otherwise. One event id is sent when the screen
     * edits an existing scene that was not smart-created, and the other id in every remaining
     * case.
     */
    private void reportSourceStat() {
        // 统计当前场景编辑来源(智能 / 面板)
        if (statService != null) {
            Map<String, String> extraMap = new HashMap<>();
            String createSceneSourceType = activity.getIntent().getStringExtra("createSceneSourceType");
            extraMap.put("source", (isPanelBound() || !TextUtils.isEmpty(createSceneSourceType)) ? "panel" : "smart");
            if (!smartCreate && view.isExistingScene()) {
                statService.event("3929ec701cad0860fa9bba25a08ac341", extraMap);
            } else {
                statService.event("8b4633269119ecbb7b1f4c873d97f08f", extraMap);
            }
        }
    }

    public boolean getExistFaceDetect() {
        return existFaceDetect;
    }

    public boolean getExistDoorRecognition() {
        return existDoorRecognition;
    }

    /**
     * Builds a single data-point task from the intent extras and adds it to the editing scene,
     * then notifies listeners with position -1. Example: dpId "1", dpValue "true" gives {"1":
     * true}; "25" gives {"1": 25}; "low" gives {"1": "low"}. An empty dpValue leaves the map
     * empty.
     */
    private void createDpTask() {
        view.showCover(null, null, null);
        String devId = activity.getIntent().getStringExtra("devId");
        String dpId = activity.getIntent().getStringExtra("dpId");
        String dpValue = activity.getIntent().getStringExtra("dpValue");
        String actionDisplay = activity.getIntent().getStringExtra("actionDisplay");
        activity.getIntent().getStringExtra("actionExcutor");

        Map<String, Object> dpIssues = new HashMap<>();

        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                dpIssues.put(dpId, true);

            } else if (dpValue.equals("false")) {
                dpIssues.put(dpId, false);
            } else {
                if (isNumeric(dpValue)) {
                    // A digit string beyond int range, such as "99999999999", makes
                    // Integer.parseInt throw NumberFormatException.
                    dpIssues.put(dpId, Integer.parseInt(dpValue));
                } else {
                    dpIssues.put(dpId, dpValue);
                }
            }
        }
        SceneTask sceneTask = TuyaHomeSdk.getSceneManagerInstance().createDpTask(devId, dpIssues);
        Map<String, List<String>> actionMap = new HashMap<String, List<String>>();
        List<String> actionValue = new ArrayList<String>();
        if (!TextUtils.isEmpty(actionDisplay)) {
            String[] letters;
            // The ASCII colon is tried first, and the full-width colon only when no ASCII colon is
            // present. For example, "Switch:On" becomes ["Switch", "On"], stored under the dpId.
            if (actionDisplay.contains(":")) {
                letters = actionDisplay.split(":");
            } else {
                letters = actionDisplay.split("：");
            }
            if (letters.length > 0) {
                for (String letter : letters) {
                    actionValue.add(letter);
                }
            }
            actionMap.put(dpId, actionValue);
        }
        sceneTask.setActionDisplayNew(actionMap);
        // The task is added with a null first argument.
        SceneDataManager.getInstance().addTask(null, sceneTask);
        SceneStateManager.notifyTaskChanged(-1);
    }

    /**
     * 新增规则联动条件
     */
    public void createRuleCondition() {
        view.showCover(null, null, null);
        String devId = activity.getIntent().getStringExtra("devId");
        String dpId = activity.getIntent().getStringExtra("dpId");
        String dpValue = activity.getIntent().getStringExtra("dpValue");
        String operator = activity.getIntent().getStringExtra("operator");
        String exprDisplay = activity.getIntent().getStringExtra("exprDisplay");
        String entityType = activity.getIntent().getStringExtra("entityType");
        activity.getIntent().getStringExtra("extraInfo");

        Rule rule = null;
        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                rule = BoolRule.newInstance("dp" + dpId, true);
            } else if (dpValue.equals("false")) {
                rule = BoolRule.newInstance("dp" + dpId, false);
            } else if (isNumeric(dpValue)) {
                // Only "less" and "equal" are recognized, and anything else, including null,
                // becomes ">". Example: operator "greater", dpId "5", dpValue "30" gives
                // ValueRule("dp5", ">", 30).
                String op = "less".equals(operator) ? "<" : "equal".equals(operator) ? "=" : ">";
                rule = ValueRule.newInstance("dp" + dpId, op, Integer.parseInt(dpValue));
            } else {
                rule = EnumRule.newInstance("dp" + dpId, dpValue);
            }
        }
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) return;
        SceneCondition condition = SceneCondition.createDevCondition(deviceBean, dpId, rule);
        condition.setExprDisplay(exprDisplay);
        condition.setEntityType(Integer.parseInt(entityType));
        SceneDataManager.getInstance().addCondition(null, condition, -1);
        SceneStateManager.notifyConditionChanged(-1);
    }

    /**
     * Accepts only unsigned digit strings across the whole input, so "-3" and "2.5" return false
     * and fall through to the string or enum paths. The pattern also matches the empty string,
     * which callers exclude beforehand with TextUtils.isEmpty. The pattern is compiled anew on
     * every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public void saveScene() {
        // Recommended scenes take a separate model call and skip the zigbee check entirely.
        if (model.getScene().isRecommended()) {
            model.addRecommendedScene();
        } else {
            List<SceneTask> taskList = model.getTasksToSave();
            boolean hasZigBee = false;
            SmartSceneBean smartSceneBean = model.getScene();

            // 本地联动不走 Zigbee 特殊处理
            if (!smartSceneBean.isLocalLinkage() && SceneConditionChecker.getInstance().isLocalApplicable(smartSceneBean.getConditions())) {
                for (SceneTask task : taskList) {
                    String entityId = task.getEntityId();
                    DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
                    // Tasks with no matching device bean are skipped, so they never trigger the
                    // gateway path.
                    if (null == bean) {
                        continue;
                    }

                    if (bean.isZigBeeSubDev() && CurrentHomeHelper.isTaskAvailable(task)) {
                        // This local meshId shadows the field and does not change it.
                        String meshId = bean.getMeshId();

                        if (!TextUtils.isEmpty(meshId)) {
                            hasZigBee = true;
                            break;
                        }
                    }
                }
            }
            // 含有zigbee，做特殊处理
            if (hasZigBee) {
                view.showSavingOnGateway();
                model.saveWithZigbeeTasks(taskList);
            } else {
                model.saveScene();
            }
        }
    }

    /**
     * Calls the model's plain save directly, so the recommended-scene and zigbee checks in
     * saveScene are bypassed.
     */
    public void reloadScene() {
        model.saveScene();
    }

    public void markDataChanged() {
        this.dataChanged = true;
    }

    /**
     * The model is updated before the redraw, so the view lists the new task; the edit is then
     * marked dirty.
     */
    public void onTaskChanged(SceneTask task, int taskPosition) {
        model.setTask(task, taskPosition);
        view.showTasks(model.getShownTasks());
        this.dataChanged = true;
    }

    public void onConditionChanged(SceneCondition condition, int conditionPosition) {
        model.setCondition(condition, conditionPosition);
        view.showConditions(model.getShownConditions());
        this.dataChanged = true;
    }

    /**
     * Chooses an editor from the condition's entity type. Types not listed below open nothing.
     * Most branches send the condition serialized as JSON along with the current scene id.
     */
    public void openConditionEditor(SceneCondition condition, int position) {
        if (condition.getEntityType() == 3) {
            List<Object> conditionExpr = condition.getExpr();
            boolean flag = false;
            try {
                // A type-3 condition goes to the value editor when its first expression entry is a
                // list of more than two items whose third item is an Integer; [a, b, 20] does, [a,
                // b, "on"] does not. A cast failure is caught and leaves the plain editor.
                if (conditionExpr != null && conditionExpr.size() > 0) {
                    Object obj = conditionExpr.get(0);
                    List<Object> objectList = (List<Object>) obj;
                    if (objectList.size() > 2 && objectList.get(2) instanceof Integer) {
                        flag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (flag) {
                conditionService.editValueCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition), true);
            } else {
                conditionService.editCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition), true);
            }
        } else if (condition.getEntityType() == 16) {
            conditionService.editCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition), true);

        } else if (condition.getEntityType() == 6) {
            conditionService.editCondition(activity, position, model.getScene().getId(), condition);

        } else if (condition.getEntityType() == 9) {
            // Type 9 sends every condition sharing this entity id, serialized together, and passes
            // no position.
            List<SceneCondition> conditionList = model.getConditionsOf(condition.getEntityId());
            conditionService.editCondition(activity, condition.getEntityId(), model.getScene().getId(), JSONObject.toJSONString(conditionList));

        } else if (condition.getEntityType() == 11) {
            conditionService.editCondition(activity, condition.getEntityId(), model.getScene().getId(), position, JSONObject.toJSONString(condition));

        } else if (condition.getEntityType() == 7 || condition.getEntityType() == 1 || condition.getEntityType() == 13) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId());
            if (deviceBean == null) return;
            Map<String, SchemaExt> devspecSchema = SceneTaskValidator.getSchemaExtMap(TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId()));
            boolean isShowNearby = SceneSchemaHelper.isNearbySchema(devspecSchema, condition.getEntitySubIds());
            boolean isShowAtSun = SceneSchemaHelper.isSunSchema(devspecSchema, condition.getEntitySubIds());
            boolean isShowAfterRule = SceneTaskValidator.isAfterRuleSchema(devspecSchema, condition.getEntitySubIds());
            boolean isDirectEdit = false;
            Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
            if (schemaMap != null) {
                SchemaBean schemaBean = schemaMap.get(condition.getEntitySubIds());
                if (schemaBean != null && TextUtils.equals(schemaBean.getSchemaType(), "value")) {
                    isDirectEdit = true;
                }
            }
            if (isDirectEdit) {
                conditionService.editCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition), true, condition.getEntityId());
            } else {
                conditionService.editCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition), condition.getEntityId(), isShowNearby, isShowAtSun, isShowAfterRule);
            }
        } else if (condition.getEntityType() == 10) {
            // Type 10 opens only when AndroidSupportUtils reports support, and shows a toast
            // otherwise.
            if (AndroidSupportUtils.isAndroidSupported()) {
                conditionService.editCondition(activity, position, model.getScene().getId(), JSONObject.toJSONString(condition));
            } else {
                ToastUtils.showTextRes(activity, R.string.scene_android_not_support);
            }
        }
    }

    /**
     * Chooses an action editor from the tapped task's executor string. Most branches pass the
     * scene id, and several pass childPosition as the temporary task id.
     */
    public void openActionEditor(SceneTask task, int groupPosition, int childPosition) {
        String actionExecutor = task.getActionExecutor();
        // Any executor starting with "rule" lands here. "ruleTrigger" gathers every ruleTrigger
        // task for the scene-run editor. Other rule executors gather all ruleEnable and
        // ruleDisable tasks for the switch editor.
        if (!TextUtils.isEmpty(actionExecutor) && actionExecutor.startsWith("rule")) {
            List<SceneTask> tasks = model.getTasks();
            List<SceneTask> selectedTasks = new ArrayList<SceneTask>();
            if (TextUtils.equals(actionExecutor, "ruleTrigger")) {
                for (SceneTask sceneTask : tasks) {
                    if (!TextUtils.isEmpty(sceneTask.getActionExecutor()) && sceneTask.getActionExecutor().equals("ruleTrigger")) {
                        selectedTasks.add(sceneTask);
                    }
                }
                Map<String, Object> param = new HashMap<>();
                param.put("entityId", task.getEntityId());
                param.put("scenes", selectedTasks);
                param.put("extra_scene_id", model.getScene().getId());
                actionService.editSceneRunActions(activity, param);
            } else {
                for (SceneTask sceneTask : tasks) {
                    if (TextUtils.isEmpty(sceneTask.getActionExecutor())) {
                        continue;
                    }
                    if (sceneTask.getActionExecutor().equals("ruleEnable") || sceneTask.getActionExecutor().equals("ruleDisable")) {
                        selectedTasks.add(sceneTask);
                    }
                }
                Map<String, Object> param = new HashMap<>();
                param.put("entityId", task.getEntityId());
                param.put("scenes", selectedTasks);
                param.put("extra_scene_id", model.getScene().getId());
                actionService.editAutomationSwitchActions(activity, param);
            }
        } else if (TextUtils.equals(actionExecutor, "appPushTrigger") || TextUtils.equals(actionExecutor, "mobileVoiceSend") || TextUtils.equals(actionExecutor, "smsSend")) {
            Intent intent = new Intent();
            List<SceneTask> sceneTasks = model.getTasks();
            for (SceneTask scene : sceneTasks) {
                if (TextUtils.equals(scene.getActionExecutor(), "appPushTrigger")) {
                    intent.putExtra("isChoosePush", true);
                }
                if (TextUtils.equals(scene.getActionExecutor(), "mobileVoiceSend")) {
                    intent.putExtra("isChoosePhone", true);
                }
                if (TextUtils.equals(scene.getActionExecutor(), "smsSend")) {
                    intent.putExtra("isChooseSms", true);
                }
            }
            intent.putExtra("extra_scene_id", model.getScene().getId());
            actionService.editNotificationActions(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "delay")) {
            Intent intent = new Intent();
            intent.putExtra("extra_scene_id", model.getScene().getId());
            intent.putExtra("extra_task_temp_id", childPosition);
            actionService.editDelayAction(activity, intent);
        } else if (TextUtils.equals(actionExecutor, "irIssueVii")) {
            AbsPanelCallerService panelCallerService = (AbsPanelCallerService) ServiceRegistry.getInstance().getService(AbsPanelCallerService.class.getName());
            String respId = task.getEntityId();
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(respId);
            if (deviceBean != null) {
                // 拷贝出来新的对象
                String deviceBeanStr = JSONObject.toJSONString(deviceBean);
                DeviceBean newDevice = JSONObject.parseObject(deviceBeanStr, DeviceBean.class);
                String uiid = task.getUiid();
                // The uiid JSON's "id" and "android_online" values are joined with an underscore,
                // so {"id":"a","android_online":"b"} gives "a_b". A parse failure is caught, and
                // the copy keeps its original UI info.
                if (!TextUtils.isEmpty(uiid)) {
                    try {
                        JSONObject uuidObj = JSONObject.parseObject(uiid);
                        String uuidId = (String) uuidObj.get("id");
                        String androidUuid = (String) uuidObj.get("android_online");
                        newDevice.getProductBean().getUiInfo().setUi(uuidId + "_" + androidUuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (panelCallerService != null) {
                    Bundle bundle = new Bundle();
                    Map<String, Object> extraPropertyMap = task.getExtraProperty();
                    // The task's extra properties must be non-null and every value must be a
                    // String, since each value is cast to String when it is copied into the
                    // bundle.
                    for (Map.Entry<String, Object> entry : extraPropertyMap.entrySet()) {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    }
                    bundle.putString("executorProperty", JSONObject.toJSONString(task.getExecutorProperty()));
                    bundle.putInt("taskPosition", childPosition);
                    panelCallerService.goPanel(activity, newDevice, null, bundle);
                }
            }
        } else if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
            Intent intent = new Intent();
            // The entity id must be a decimal long; an unknown group returns without opening
            // anything. When the group has devices, the first device's id is sent as "devId".
            GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
            if (groupBean == null) return;
            List<DeviceBean> deviceBeanList = groupBean.getDeviceBeans();
            if (deviceBeanList != null && !deviceBeanList.isEmpty()) {
                intent.putExtra("devId", deviceBeanList.get(0).getDevId());
            }
            intent.putExtra("extra_task_data", JSONObject.toJSONString(task));
            intent.putExtra("extra_scene_id", model.getScene().getId());
            intent.putExtra("extra_task_temp_id", childPosition);
            intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
            intent.putExtra("extra_is_group", true);
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            intent.putExtra("boundedPanel", model.getScene().isBoundForPanel() || model.getScene().isBoundForWiFiPanel());
            intent.putExtra("panelType", model.getScene().getPanelType());
            actionService.editDeviceAction(activity, intent);
        } else if (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                || TextUtils.equals(task.getActionExecutor(), "toggle")
                || TextUtils.equals(task.getActionExecutor(), "dpStep")) {
            Intent intent = new Intent();
            DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
            // Nothing opens when the task's device is unknown.
            if (bean == null) return;
            intent.putExtra("devId", task.getEntityId());
            intent.putExtra("extra_task_data", JSONObject.toJSONString(task));
            intent.putExtra("extra_scene_id", model.getScene().getId());
            intent.putExtra("extra_task_temp_id", childPosition);
            if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
                intent.putExtra("extra_is_group", true);
            }
            // "boundedPanel" is true for either panel kind, while "boundForPanel" carries only the
            // non-WiFi binding.
            intent.putExtra("boundedPanel", model.getScene().isBoundForPanel() || model.getScene().isBoundForWiFiPanel());
            intent.putExtra("boundForPanel", model.getScene().isBoundForPanel());
            intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
            intent.putExtra("panelType", model.getScene().getPanelType());
            actionService.editDeviceAction(activity, intent);
        }
    }

    /**
     * Fails on an empty or invalid name, and tells the view whether the screen is a
     * ManualAddActivity. It also fails on a null or empty task list. With tasks present, match
     * type 2 is rejected only when the conditions contain multiple sun conditions, and every other
     * match type passes.
     */
    protected boolean validateScene() {
        String title = view.getSceneName();
        if (TextUtils.isEmpty(title) || TextValidationUtil.isInvalid(title)) {
            view.showNameInvalid(this.activity instanceof ManualAddActivity);
            return false;
        }
        List<SceneTask> tasks = model.getTasks();
        if (tasks != null && !tasks.isEmpty()) {
            List<SceneCondition> sceneConditions = model.getConditionsToCheck();
            boolean supportMultiConditions = model.getScene().getMatchType() == 2;
            if (supportMultiConditions) {
                //如果是And多条件的话，校验是否支持多条件
                boolean isWrongCon = SceneConditionUtils.hasMultipleSunConditions(sceneConditions);
                if (isWrongCon) {
                    view.showSaveFailed(this.activity.getString(R.string.ty_scene_not_support_and_multi_condition));
                }
                return !isWrongCon;
            }
        } else {
            view.showSaveFailed(this.activity.getString(R.string.actions_not_empty));
            return false;
        }
        return true;
    }

    /**
     * Called from the constructor. onDestroy casts the result to BaseModel, so implementations
     * must return a BaseModel subclass.
     */
    protected abstract IBaseSceneModel createModel();

    public abstract boolean isEditMode();

    public abstract void bindView();

    @Override
    public void onEvent(SceneNameChangedEvent event) {
        String value = event.getValue();
        SceneStateManager.updateConditions(model.getConditionsOf(value));
    }

    @Override
    public void onEvent(SceneTaskUpdateEvent event) {
        dataChanged = true;
        view.showTasks(model.getShownTasks());
    }

    @Override
    public void onEvent(SceneConditionUpdateEvent event) {
        dataChanged = true;
        model.onConditionsChanged();
        view.showConditions(model.getShownConditions());
    }

    @Override
    public void onEventMainThread(SceneMainThreadRefreshEvent event) {
        dataChanged = true;
        model.onConditionsChanged();
        model.onTasksChanged();
        view.showTasks(model.getShownTasks());
    }

    @Override
    public void onEvent(SceneActionUpdateEvent event) {
        dataChanged = true;
        view.showTasks(model.getShownTasks());
    }

    @Override
    public void onEvent(SceneModifyActionModel event) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the bus stops events reaching a presenter whose screen is gone, and the model is
        // then destroyed too.
        TuyaSdk.getEventBus().unregister(this);
        ((BaseModel) model).onDestroy();
    }

    @Override
    public void onEvent(SceneEffectiveUpdateEvent event) {
        dataChanged = true;
        view.showPrecondition();
    }

    public void setSceneEnabled(boolean enabled) {
        dataChanged = true;
        model.setEnabled(enabled);
    }

    public void setDisplayMode(int visible) {
        dataChanged = true;
        model.setHomeVisible(visible);
        view.showHomeVisible(visible);
    }

    public boolean getZigbeeSubDev() {
        return zigbeeSubDev;
    }

    /**
     * True when the typed name differs from the original, the model reports other changes, or
     * dataChanged is set. Example: renaming and typing the old name back gives false unless
     * something else set dataChanged. getSceneName must not return null.
     */
    public boolean hasChanges() {
        return !view.getSceneName().equals(model.getOriginalName())
                || model.hasOtherChanges()
                || dataChanged;//conditions or tasks changed
    }

    /**
     * 是否绑定 WiFi 面板
     *
     * @return 已绑定 WiFi 面板返回true，否则返回false
     */
    public boolean isWiFiPanelBound() {
        return model.getScene().isBoundForWiFiPanel();
    }

    /**
     * 是否绑定面板
     *
     * @return 是否绑定面板，true：已绑定面板 false：不是
     */
    public boolean isPanelBound() {
        // True for either kind of panel binding; model.getScene() must be non-null.
        return model.getScene().isBoundForPanel() || model.getScene().isBoundForWiFiPanel();
    }

    /**
     * 携带当前任务的设备 dp 信息跳转动作选择
     */
    public void launchRnEditor() {
        // Maps each task's entity id to the data-point keys of its executor properties, merging
        // tasks that share an entity. For example, tasks on A with keys {1,2} and {2} give A → [1,
        // 2, 2], with duplicates kept. An empty map is not sent.
        Map<String, List<String>> taskDevDpMap = new HashMap<>();
        List<SceneTask> taskList = model.getTasks();
        if (taskList != null) {
            for (SceneTask task : taskList) {
                List<String> dpIdList = taskDevDpMap.get(task.getEntityId());
                Map<String, Object> dpIdObject = task.getExecutorProperty();
                if (dpIdList == null) {
                    dpIdList = new ArrayList<>();
                }
                if (dpIdObject != null) {
                    dpIdList.addAll(dpIdObject.keySet());
                }
                taskDevDpMap.put(task.getEntityId(), dpIdList);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", model.getScene().getId());
        // The gateway extras use the zigbee flag and mesh id that initScene found.
        if (zigbeeSubDev) {
            intent.putExtra("isRNZigbee", true);
            intent.putExtra("gwId", meshId);
        }
        if (!taskDevDpMap.isEmpty()) {
            intent.putExtra("taskDevDp", (Serializable) taskDevDpMap);
        }
        if (allDevices) {
            intent.putExtra("create_scene_is_all_devices", true);

        }
        intent.putExtra("createSceneSourceType", activity.getIntent().getStringExtra("createSceneSourceType"));
        intent.putExtra("boundedPanel", isPanelBound());
        intent.putExtra("panelType", model.getScene().getPanelType());
        actionService.addDeviceAction(activity, intent);
    }

    public void updateSceneName(String newName) {
        // The statistic is sent before the model changes; a missing stat service only skips the
        // event.
        if (null != statService) {
            statService.event("7459a8c7154929a2c2b94352b0720fc6");
        }
        model.setName(newName);
    }

    public void updateSceneDesc(String newDesc) {
        if (null != statService) {
            statService.event("234cd330202851f8115d740f5df0423b");
        }
        model.setDescription(newDesc);
    }

    public void saveSmartScene() {
        // Passes smartCreate so the model can tell a new scene from an existing one.
        model.saveDeviceScene(smartCreate);
    }
}
