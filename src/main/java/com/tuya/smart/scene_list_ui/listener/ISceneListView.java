package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

public interface ISceneListView {

    void a();

    void a(int count);

    void a(SmartSceneBean sceneBean);

    void a(String msg);

    void a(boolean refreshing);

    void b();

    void c();

    void d();

    void e();

    void f();
}
