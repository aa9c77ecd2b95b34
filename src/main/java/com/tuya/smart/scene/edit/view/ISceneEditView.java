package com.tuya.smart.scene.edit.view;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.util.List;
import java.util.Map;

/**
 * The scene editor's screen, driven by {@link unnamed.SceneEditPresenter}.
 */
public interface ISceneEditView {
    /**
     * A short message for the user; loading and saving failures have their own methods below.
     */
    void showToast(String message);

    void finishActivity();

    /** The scene's name as typed. */
    String getSceneName();

    /** Whether the editor shows a scene of the home (not a new one). */
    boolean isExistingScene();

    /**
     * Shows the scene's tasks, what it does when it runs.
     */
    void showTasks(List<SceneTask> tasks);

    /**
     * Shows the scene's conditions, what starts an automation.
     */
    void showConditions(List<SceneCondition> conditions);

    /** The scene's cover. */
    void showCover(String color, String icon, String background);

    /** The scene was loaded: show it. */
    void onSceneLoaded();

    /**
     * Any failure but saving, which goes to showSaveFailed instead.
     */
    void showError(String error);

    /** Saving failed. */
    void showSaveFailed(String error);

    /** The name is missing or not allowed. */
    void showNameInvalid(boolean manual);

    /** A DP's value is out of its range. */
    void showDpValueOutOfRange(Map<String, Object> limit);

    /** A DP's state is not allowed. */
    void showDpStateNotAllowed(Map<String, Object> limit);

    /** A new automation was saved. */
    void onAutomationSaved(String sceneId);

    /** Saving on the gateway. */
    void showSavingOnGateway();

    /** New scene. */
    void showNewScene();

    /** Opened from a device or panel: no conditions to choose. */
    void hideConditions();

    /** No name to edit. */
    void disableNameEdit();

    /** A local linkage. */
    void showLocalLinkage();

    void o();

    /**
     * Shows the scene's preconditions, when it may run.
     */
    void showPrecondition();

    /** Show on the home page (1) or not. */
    void showHomeVisible(int visible);
}
