package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;
import java.util.Map;

public interface ISceneNormalListModel extends IModel {
    void b(SceneMenuBean menu);

    void a();

    void b();

    void c();

    int a(SceneMenuBean menu);

    void d();

    void e();

    void a(SmartSceneBean smartSceneBean);

    void a(long sceneId);

    Map<String, SmartSceneBean> f();

    void a(List<SceneTask> ruleBeans);
}
