package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

public interface ISceneListView {

    void showLoading();

    void showSceneCount(int count);

    void showSceneDetail(SmartSceneBean sceneBean);

    void showMessage(String msg);

    void setRefreshing(boolean refreshing);

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void refreshList();

    void onRefreshComplete();
}
