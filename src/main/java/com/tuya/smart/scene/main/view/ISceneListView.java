package com.tuya.smart.scene.main.view;

import com.tuya.smart.scene.base.bean.BannerLeadBean;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.List;

/**
 * A screen that shows the home's scenes through {@link unnamed.SceneListPresenter}.
 */
public interface ISceneListView {
    void showToast(String toast);

    /**
     * As showToast(String), with a string resource.
     */
    void showToast(int resId);

    /** The scene runs: show it running. */
    void showSceneRunning(SmartSceneBean scene);

    /** Only the home's admin may do this. */
    void showAdminOnlyDialog();

    /** Show tab position. */
    void showTab(int position, boolean showFab);

    void showError(String message);

    /** More recommended scenes can be loaded. */
    void setHasMore(boolean hasMore);

    void setAdmin(boolean isManager);

    void showHomeName(String homeName);

    void a(String taskId, boolean result);

    /**
     * Shows the banner items.
     */
    void showScenes(List<BannerLeadBean> banners);

    void updateScene(SceneMenuBean scene);

    void hideSceneMode();

    void showSceneMode();

    /**
     * Paired with hideLoading once loading ends.
     */
    void showLoading();

    /** Loading is over. */
    void hideLoading();

    void refreshList();

    void m();

    /** The home has no scene. */
    void showEmpty();
}
