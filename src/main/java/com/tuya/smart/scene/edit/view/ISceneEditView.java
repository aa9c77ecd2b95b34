package com.tuya.smart.scene.edit.view;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.util.List;
import java.util.Map;

/**
 * The scene editor's screen, driven by {@link unnamed.SceneEditPresenter}.
 */
public interface ISceneEditView {
    void showToast(String message);

    void finishActivity();

    /** The scene's name as typed. */
    String h();

    /** Whether the editor shows a scene of the home (not a new one). */
    boolean g();

    void a(List<SceneTask> tasks);

    void b(List<SceneCondition> conditions);

    /** The scene's cover. */
    void a(String color, String icon, String background);

    /** The scene was loaded: show it. */
    void a();

    void a(String error);

    /** Saving failed. */
    void c(String error);

    /** The name is missing or not allowed. */
    void b(boolean manual);

    /** A DP's value is out of its range. */
    void a(Map<String, Object> limit);

    /** A DP's state is not allowed. */
    void b(Map<String, Object> limit);

    /** A new automation was saved. */
    void d(String sceneId);

    /** Saving on the gateway. */
    void l();

    /** New scene. */
    void t();

    /** Opened from a device or panel: no conditions to choose. */
    void s();

    /** No name to edit. */
    void n();

    /** A local linkage. */
    void m();

    void o();

    void p();

    /** Show on the home page (1) or not. */
    void a(int visible);
}
