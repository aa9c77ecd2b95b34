package com.tuya.smart.scene.edit.model;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;

/**
 * The scene editor's model: the scene being edited ({@link #getScene()}), its actions and conditions, and saving it.
 */
public interface IBaseSceneModel {
    /** The scene being edited. */
    SmartSceneBean getScene();

    /** Its name when the editor opened. */
    String getOriginalName();

    /** Whether the scene belongs to a device panel. */
    boolean isPanelScene();

    /** Whether something besides name, actions and conditions changed. */
    boolean hasOtherChanges();

    /** Its actions. */
    List<SceneTask> getTasks();

    /** Its actions to show. */
    List<SceneTask> getShownTasks();

    /** Its actions to save (those of devices still there). */
    List<SceneTask> getTasksToSave();

    /** Its conditions to show. */
    List<SceneCondition> getShownConditions();

    /** Its conditions to check. */
    List<SceneCondition> getConditionsToCheck();

    /** Its conditions on the entity. */
    List<SceneCondition> getConditionsOf(String entityId);

    /**
     * position is an index in the scene's actions.
     */
    void setTask(SceneTask task, int position);

    /**
     * position is an index in the scene's conditions.
     */
    void setCondition(SceneCondition condition, int position);

    void setEnabled(boolean enabled);

    /** Show on the home page (1) or not (0). */
    void setHomeVisible(int visible);

    /**
     * A changed name is judged against getOriginalName, not through hasOtherChanges.
     */
    void setName(String name);

    void setDescription(String description);

    /** Conditions changed. */
    void onConditionsChanged();

    /** Actions changed. */
    void onTasksChanged();

    /** Loads the scene's detail from the cloud. */
    void loadSceneDetail();

    /** Saves the scene to the cloud (add or change). */
    void saveScene();

    /** Adds a recommended scene to the home. */
    void addRecommendedScene();

    /** Saves the scene with its Zigbee tasks on the gateway, then in the cloud. */
    void saveWithZigbeeTasks(List<SceneTask> zigbeeTasks);

    /** Saves a scene created from a device. */
    void saveDeviceScene(boolean smartCreate);

    /** Deletes the scene from the cloud. */
    void deleteScene();

    /**
     * Called when the editor goes away.
     */
    void onDestroy();
}
