/*
 * Holds the scene editor's state without a copy of its own: every getter and setter reads the
 * scene being edited from SceneDataManager on each call, so all of them act on that one shared
 * bean. Name, action and condition edits change that bean directly, while the enabled state, home
 * visibility and description also raise a flag that hasOtherChanges reports. Loading, saving and
 * deleting run asynchronously through SceneCacheManager or the Tuya home SDK. They report back
 * only through BaseModel's resultSuccess and resultError with the codes listed on the class, so
 * callers must wait for those results.
 */
package com.tuya.smart.scene.edit.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrentHomeHelper;
import unnamed.SceneCacheManager;
import unnamed.SceneDataManager;

/**
 * The edited scene (SceneDataManager's) and its saving to the cloud: 1102/1103 added or not, 1106/1105 changed or
 * not, 1104/1107 deleted or not, 1121/1122 saved with its gateway tasks or not, 1131/1132 loaded or not.
 */
public class SceneEditModel extends BaseModel implements IBaseSceneModel {
    /**
     * Captured once at construction, with null turned into an empty string, so it keeps the
     * pre-edit name after setName changes the bean.
     */
    private final String originalName;
    /**
     * Set by setEnabled, setHomeVisible and setDescription and never cleared in this class, so
     * once true it stays true for this model's life.
     */
    private boolean changed;

    public SceneEditModel(Context context, SafeHandler handler) {
        super(context, handler);
        // Requires SceneDataManager to already hold the scene being edited; a null scene would
        // throw here.
        originalName = getScene().getName() == null ? "" : getScene().getName();
    }

    @Override
    public SmartSceneBean getScene() {
        // Not cached: if the manager's editing scene is replaced, later calls act on the new bean.
        return SceneDataManager.getInstance().getEditingScene();
    }

    @Override
    public String getOriginalName() {
        return originalName;
    }

    @Override
    public boolean isPanelScene() {
        return getScene().isBoundForPanel();
    }

    @Override
    public boolean hasOtherChanges() {
        return changed;
    }

    @Override
    public List<SceneTask> getTasks() {
        return getScene().getActions();
    }

    @Override
    public List<SceneTask> getShownTasks() {
        // Returns the same list object as getTasks, so tasks carrying the deleted-device mark are
        // shown as well.
        return getTasks();
    }

    @Override
    public List<SceneTask> getTasksToSave() {
        // Builds a new list that leaves out tasks whose isDevDelMark is set, keeping order; for
        // example actions [A, B(marked), C] give [A, C]. The scene's own action list is left as it
        // was.
        List<SceneTask> tasks = new ArrayList<>();
        for (SceneTask task : getTasks()) {
            if (!task.isDevDelMark()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    @Override
    public List<SceneCondition> getShownConditions() {
        return getScene().getConditions();
    }

    @Override
    public List<SceneCondition> getConditionsToCheck() {
        return getShownConditions();
    }

    @Override
    public List<SceneCondition> getConditionsOf(String entityId) {
        List<SceneCondition> conditions = new ArrayList<>();
        for (SceneCondition condition : getShownConditions()) {
            // A null entityId matches nothing, so the result is empty rather than the conditions
            // whose entity id is null.
            if (entityId != null && entityId.equals(condition.getEntityId())) {
                conditions.add(condition);
            }
        }
        return conditions;
    }

    @Override
    public void setTask(SceneTask task, int position) {
        // An index inside the list replaces that entry; any other position, such as -1 or size,
        // appends. With 3 tasks, position 1 replaces the second and position 3 adds a fourth.
        if (position >= 0 && position < getTasks().size()) {
            getTasks().set(position, task);
        } else {
            getTasks().add(task);
        }
    }

    @Override
    public void setCondition(SceneCondition condition, int position) {
        // In range, the condition replaces that entry in the scene's list; out of range, it goes
        // to SceneDataManager.addCondition with null and -1 instead of being appended here.
        if (position >= 0 && position < getShownConditions().size()) {
            getShownConditions().set(position, condition);
        } else {
            SceneDataManager.getInstance().addCondition(null, condition, -1);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        getScene().setEnabled(enabled);
        changed = true;
    }

    @Override
    public void setHomeVisible(int visible) {
        // Only exactly 1 pins the scene; 0 or any other value unpins it.
        getScene().setTop(visible == 1);
        changed = true;
    }

    @Override
    public void setName(String name) {
        // Does not raise the flag; a name change shows up by comparing with originalName.
        getScene().setName(name);
    }

    @Override
    public void setDescription(String description) {
        changed = true;
    }

    /** The conditions are read from the edited scene itself: nothing to reload. */
    @Override
    public void onConditionsChanged() {
    }

    /** The actions are read from the edited scene itself: nothing to reload. */
    @Override
    public void onTasksChanged() {
    }

    @Override
    public void loadSceneDetail() {
        // Without an id there is nothing to fetch, and neither 1131 nor 1132 is sent.
        if (getScene().getId() == null) {
            return;
        }
        SceneCacheManager.getInstance().requestSceneDetail(getScene().getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
            @Override
            public void onSuccess(SmartSceneBean scene) {
                // The cache is updated before 1131 is reported, so anything reacting to 1131
                // already finds the new detail there.
                SceneCacheManager.getInstance().updateScene(scene);
                resultSuccess(1131, scene);
            }

            @Override
            public void onError(String errorCode, String error) {
                resultError(1132, errorCode, error);
            }
        });
    }

    @Override
    public void saveScene() {
        save(0, 0);
    }

    @Override
    public void addRecommendedScene() {
        // Clearing the id makes save() take the create branch, so the recommended scene is added
        // as a new scene.
        getScene().setId(null);
        save(0, 0);
    }

    @Override
    public void saveWithZigbeeTasks(List<SceneTask> zigbeeTasks) {
        save(1121, 1122);
    }

    @Override
    public void saveDeviceScene(boolean smartCreate) {
        save(0, 0);
    }

    /** Adds or changes the scene in the cloud; then also tells success/failure codes (0: none). */
    private void save(final int success, final int failure) {
        final SmartSceneBean scene = getScene();
        // The id decides the call: null creates the scene in the current home with its fields
        // passed one by one, otherwise the scene is modified through a SceneBean built by
        // toSceneBean. Both send getTasksToSave as the actions.
        if (scene.getId() == null) {
            TuyaHomeSdk.getSceneManagerInstance().createScene(CurrentHomeHelper.getCurrentHomeId(), scene.getName(), scene.isTop(),
                    scene.getBackground(), scene.getConditions(), getTasksToSave(), scene.getPreConditions(), scene.getMatchType(),
                    callback(1102, 1103, success, failure, null));
        } else {
            // Passing the scene as changedScene makes a successful modify report a SmartSceneBean
            // built from the returned bean.
            TuyaHomeSdk.newSceneInstance(scene.getId()).modifyScene(toSceneBean(scene), callback(1106, 1105, success, failure, scene));
        }
    }

    private ITuyaResultCallback<SceneBean> callback(final int saved, final int notSaved, final int success, final int failure,
                                                  final SmartSceneBean changedScene) {
        return new ITuyaResultCallback<SceneBean>() {
            @Override
            public void onSuccess(SceneBean result) {
                // The extra code, carrying only the new id, goes first and the add/change code
                // second; saveWithZigbeeTasks that succeeds sends 1121 with the id, then 1102 or
                // 1106.
                if (success != 0) {
                    resultSuccess(success, result.getId());
                }
                // After a create (changedScene null) receivers of 1102 get the SDK's SceneBean;
                // after a modify receivers of 1106 get a SmartSceneBean.
                resultSuccess(saved, changedScene == null ? result : new SmartSceneBean(result));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Failures keep the same order: 1122 first when asked for, then 1103 or 1105.
                if (failure != 0) {
                    resultError(failure, errorCode, errorMessage);
                }
                resultError(notSaved, errorCode, errorMessage);
            }
        };
    }

    private SceneBean toSceneBean(SmartSceneBean scene) {
        // Gathers the fields modifyScene takes, with actions filtered by getTasksToSave.
        SceneBean bean = new SceneBean();
        bean.setId(scene.getId());
        bean.setName(scene.getName());
        bean.setBackground(scene.getBackground());
        bean.setEnabled(scene.isEnabled());
        bean.setStickyOnTop(scene.isTop());
        bean.setMatchType(scene.getMatchType());
        bean.setConditions(scene.getConditions());
        bean.setActions(getTasksToSave());
        bean.setPreConditions(scene.getPreConditions());
        return bean;
    }

    @Override
    public void deleteScene() {
        // Captured before the call so 1104 carries the bean that was deleted even if the manager's
        // editing scene changes meanwhile.
        final SmartSceneBean scene = getScene();
        TuyaHomeSdk.newSceneInstance(scene.getId()).deleteScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                resultError(1107, code, error);
            }

            @Override
            public void onSuccess() {
                resultSuccess(1104, scene);
            }
        });
    }

    @Override
    public void onDestroy() {
    }
}
