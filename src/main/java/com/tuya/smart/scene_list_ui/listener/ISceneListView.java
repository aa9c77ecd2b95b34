/*
 * View contract for a scene list screen: showing and hiding a refresh indicator, toasts from a
 * resource id or plain text, a running-scene display, a has-more paging flag, refreshes of the
 * manual, recommended and collected sections, and an admin-only dialog.
 */
package com.tuya.smart.scene_list_ui.listener;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

public interface ISceneListView {

    void showRefreshing();

    void showToast(int resId);

    void showSceneRunning(SmartSceneBean sceneBean);

    void showToast(String msg);

    void setHasMore(boolean hasMore);

    void hideRefreshing();

    void refreshManualScenes();

    void refreshRecommendScenes();

    void refreshCollectedScenes();

    void showAdminOnlyDialog();
}
