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

    void showToast(int resId);

    /** The scene runs: show it running. */
    void a(SmartSceneBean scene);

    /** Only the home's admin may do this. */
    void k();

    /** Show tab position. */
    void a(int position, boolean showFab);

    void a(String message);

    /** More recommended scenes can be loaded. */
    void a(boolean hasMore);

    void b(boolean isManager);

    void b(String homeName);

    void a(String taskId, boolean result);

    void a(List<BannerLeadBean> banners);

    void a(SceneMenuBean scene);

    void g();

    void h();

    void i();

    /** Loading is over. */
    void j();

    void l();

    void m();

    /** The home has no scene. */
    void n();
}
