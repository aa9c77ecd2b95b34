/*
 * Shows the current home's manual scenes that are marked top in a paged banner, and handles taps
 * on them. getInstance returns one shared instance and stores the given activity weakly in a
 * static field. createView then inflates the layout, binds views, creates the presenter once and
 * attaches the pager adapter, in that order. Scene data arrives through onSceneDataLoaded, which
 * the constructor registers with the scene-list UI service; it filters the cache and sizes or
 * hides the banner. A tap runs a scene, opens it for editing or shows an admin-only notice, and
 * destroy undoes the registration, the presenter and the shared instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.scene.base.bean.BannerLeadBean;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.scene.ui.widget.R;
import com.tuya.smart.scene.ui.widget.adapter.HomeScenePagerAdapter;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuya.smart.scene_list_ui.listener.OnSceneDataLoadedObserver;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeSceneListView implements ISceneListView, OnSceneDataLoadedObserver {
    /**
     * 上下文
     */
    private static WeakReference<Activity> activityRef;
    /**
     * 数据代理
     */
    private SceneListPresenter presenter;

    /**
     * Cleared by destroy, so the next getInstance call builds a new object, which registers its
     * observer again.
     */
    private static HomeSceneListView instance = null;

    private HomeScenePagerAdapter mPagerAdapter;
    private ViewPager scenePager;
    private RelativeLayout sceneLayout;
    private LinearLayout dotLayout;

    private AbsSceneListUiService sceneListService;
    private View rootView;

    /**
     * Every call replaces the static activity reference, even when the instance already exists.
     * The latest caller's activity is therefore the one later used for toasts, dialogs and
     * loading.
     */
    public static HomeSceneListView getInstance(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (instance == null) {
            instance = new HomeSceneListView();
        }
        return instance;
    }

    /**
     * The data-loaded observer is registered only when the registry returns the scene-list
     * service; otherwise none is added here.
     */
    private HomeSceneListView() {
        sceneListService = (AbsSceneListUiService) AppServices.getRegistry().getService(AbsSceneListUiService.class.getName());
        if (null != sceneListService) {
            sceneListService.addDataLoadedObserver(this);
        }
    }

    /**
     * Order matters. setupPager needs scenePager from bindViews, a tap needs the presenter from
     * initPresenter, and onSceneDataLoaded needs rootView and the adapter created here.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, boolean isAttach) {
        rootView = inflater.inflate(R.layout.scene_house_home_view, container, isAttach);
        bindViews();
        initPresenter();
        setupPager();
        return rootView;
    }

    private void bindViews() {
        sceneLayout = rootView.findViewById(R.id.home_scene_lay);
        scenePager = rootView.findViewById(R.id.scenePager);
        dotLayout = rootView.findViewById(R.id.dot_lay);

        // Every page event is ignored; the listener only fills the interface.
        scenePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupPager() {
        // The adapter gets whatever activity the weak reference holds at this moment.
        mPagerAdapter = new HomeScenePagerAdapter(activityRef.get());
        scenePager.setAdapter(mPagerAdapter);

        // Looked up once per setupPager call; when it is null, the tap statistics are skipped.
        StatService statService = (StatService) AppServices.getRegistry().getService(StatService.class.getName());

        mPagerAdapter.setOnSceneClickListener((position, sceneBean) -> {
            // The home is looked up again on every tap from the current home id; with no home bean
            // the tap does nothing.
            HomeBean mHomeBean = TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).getHomeBean();
            if (mHomeBean == null) {
                return;
            }

            // A scene with an id is run: two statistics events are logged, a loading dialog is
            // shown, the full detail is fetched, and the detail is passed to runSmartScene with
            // the home's admin flag.
            if (sceneBean.getId() != null) {
                if (null != statService) {
                    statService.event("41edqSThSxiNGInOJr2Rg");
                    statService.event("763800377cfbd4fec48bc7538752010f");
                }
                if (null != activityRef.get()) {
                    LoadingDialogHelper.showLoading(activityRef.get());
                }
                SceneCacheManager.getInstance().requestSceneDetail(sceneBean.getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
                    @Override
                    public void onSuccess(SmartSceneBean smartSceneBean) {
                        // Loading is hidden before the run starts, and on error as well, so the
                        // dialog does not outlive the request.
                        LoadingDialogHelper.hideLoading();
                        presenter.runSmartScene(smartSceneBean, mHomeBean.isAdmin());
                    }

                    @Override
                    public void onError(String error, String errorcode) {
                        LoadingDialogHelper.hideLoading();
                    }
                });

            } else if (mHomeBean.isAdmin()) {
                // Admin branch: the scene detail is fetched behind a loading dialog, then handed
                // to the presenter's editScene.
                if (null != activityRef.get()) {
                    LoadingDialogHelper.showLoading(activityRef.get());
                }
                SceneCacheManager.getInstance().requestSceneDetail(sceneBean.getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
                    @Override
                    public void onSuccess(SmartSceneBean sceneDetail) {
                        LoadingDialogHelper.hideLoading();
                        presenter.editScene(sceneDetail);
                    }

                    @Override
                    public void onError(String error, String errorcode) {
                        LoadingDialogHelper.hideLoading();
                    }
                });
            } else {
                // Non-admins get the admin-only notice instead of the editor.
                showAdminOnlyDialog();
            }
        });
    }

    private void initPresenter() {
        // Created only once, and kept across later createView calls until destroy sets it to null.
        if (null == presenter) {
            presenter = new SceneListPresenter(activityRef.get(), this);
        }
    }

    public void refreshScenes() {
        if (null != presenter) {
            presenter.refreshScenes();
        }
    }

    /**
     * After this, any other use must be preceded by a getInstance call, because the static
     * activity reference and the instance are both null.
     */
    public void destroy() {
        if (null != sceneListService) {
            sceneListService.removeDataLoadedObserver(this);
        }
        if (null != presenter) {
            presenter.onDestroy();
            presenter = null;
        }
        if (null != activityRef) {
            activityRef.clear();
            activityRef = null;
        }
        instance = null;
    }

    private void setBannerHeight(float dp) {
        ViewGroup.LayoutParams sLayoutParams = sceneLayout.getLayoutParams();
        // For example, 90 dp at density 2.0 becomes 180 px, because dpToPx computes 180 + 0.5 and
        // truncates it to 180.
        sLayoutParams.height = dpToPx(activityRef.get(), dp);
        sceneLayout.setLayoutParams(sLayoutParams);
    }

    private int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 90 dp at
        // density 2.75 gives 247.5 + 0.5 = 248.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //region ISceneListView callbacks

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(activityRef.get(), toast);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(activityRef.get(), resId);
    }

    @Override
    public void showSceneRunning(SmartSceneBean scene) {
        // Starting the run is left to the presenter; this view adds nothing else.
        presenter.startSceneExecution(scene);
    }

    @Override
    public void showAdminOnlyDialog() {
        // Skips a cleared reference, a collected activity and an activity that is finishing, so
        // the dialog is not shown on a window being closed.
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get().isFinishing()) {
                return;
            }
            FamilyDialogUtils.showConfirmDialog(activityRef.get(),
                    activityRef.get().getString(com.tuya.smart.scene.R.string.ty_member_not_operate),
                    activityRef.get().getString(com.tuya.smart.scene.R.string.ty_contact_manager),
                    activityRef.get().getString(com.tuya.smart.scene.R.string.got_it), null);
        }
    }

    @Override
    public void showTab(int position, boolean showFab) {
        if (showFab) {
            // Jumps to the first page without animation, and only when showFab is true; position
            // is not used.
            scenePager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onSceneDataLoaded() {
        // Keeps, in cache order, only manual scenes marked top, at most 120 of them.
        List<SmartSceneBean> totalList = SceneCacheManager.getInstance().getManualScenes();
        List<SmartSceneBean> list = new ArrayList<>();

        for (SmartSceneBean item : totalList) {
            if (item.isTop() && list.size() < 120) {
                list.add(item);
            }
        }

        mPagerAdapter.setScenes(list);

        rootView.setVisibility(View.VISIBLE);
        // Three or more scenes show the page dots, one or two keep the 90 dp banner without dots,
        // and none hides the whole view. For example, two top scenes give a 90 dp banner with the
        // dots gone.
        if (list.size() > 2) {
            dotLayout.setVisibility(View.VISIBLE);
            setBannerHeight(90f);
        } else if (list.size() > 0 && list.size() <= 2) {
            setBannerHeight(90f);
            dotLayout.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    //region no-op optional callbacks

    @Override public void showError(String message) {}
    /**
     * These callbacks, and showError above, do nothing in this view.
     */
    @Override public void setHasMore(boolean hasMore) {}
    @Override public void showSceneMode() {}
    @Override public void showLoading() {}
    @Override public void hideSceneMode() {}
    @Override public void setAdmin(boolean isManager) {}
    @Override public void refreshList() {}
    @Override public void m() {}
    @Override public void showEmpty() {}
    @Override public void hideLoading() {}
    @Override public void showHomeName(String homeName) {}
    @Override public void a(String taskId, boolean result) {}
    @Override public void showScenes(List<BannerLeadBean> banners) {}
    @Override public void updateScene(SceneMenuBean scene) {}

    //endregion

}
