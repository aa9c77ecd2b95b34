package com.tuya.smart.scene.edit.model;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;

/**
 * The scene editor's model: the scene being edited ({@link #l()}), its actions and conditions, and saving it.
 */
public interface IBaseSceneModel {
    /** The scene being edited. */
    SmartSceneBean l();

    /** Its name when the editor opened. */
    String h();

    /** Whether the scene belongs to a device panel. */
    boolean t();

    /** Whether something besides name, actions and conditions changed. */
    boolean n();

    /** Its actions. */
    List<SceneTask> i();

    /** Its actions to show. */
    List<SceneTask> e();

    /** Its actions to save (those of devices still there). */
    List<SceneTask> q();

    /** Its conditions to show. */
    List<SceneCondition> m();

    /** Its conditions to check. */
    List<SceneCondition> k();

    /** Its conditions on the entity. */
    List<SceneCondition> a(String entityId);

    void a(SceneTask task, int position);

    void a(SceneCondition condition, int position);

    void a(boolean enabled);

    /** Show on the home page (1) or not (0). */
    void a(int visible);

    void b(String name);

    void c(String description);

    /** Conditions changed. */
    void j();

    /** Actions changed. */
    void c();

    /** Loads the scene's detail from the cloud. */
    void s();

    /** Saves the scene to the cloud (add or change). */
    void f();

    /** Adds a recommended scene to the home. */
    void g();

    /** Saves the scene with its Zigbee tasks on the gateway, then in the cloud. */
    void a(List<SceneTask> zigbeeTasks);

    /** Saves a scene created from a device. */
    void b(boolean smartCreate);

    /** Deletes the scene from the cloud. */
    void d();

    void onDestroy();
}
