package com.tuya.smart.scene.main.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;
import java.util.Map;

/**
 * The scene page's model: a() clears, a(homeId)/h() load the home's scenes, b() its recommended scenes,
 * e() more of them, g() the collected ones, f() the homes; a(scene) runs a scene in the cloud, b(scene) tells
 * whether it can run, a(tasks) runs tasks on a gateway.
 */
public interface ISceneListModel extends IModel {
    void a();

    void a(long homeId);

    void b();

    Map<String, SmartSceneBean> c();

    boolean d();

    void e();

    void f();

    void g();

    void h();

    void a(List<SceneTask> tasks);

    void a(SmartSceneBean scene);

    int b(SmartSceneBean scene);

    void a(String sceneId, boolean show);

    void a(String query);

    void b(String homeId);
}
