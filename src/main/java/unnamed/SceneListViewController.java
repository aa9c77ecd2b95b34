/*
 * Builds a two-column scene grid inside a pull-to-refresh layout and passes work between the grid,
 * a presenter and a list loader. The constructor wires these in a fixed order: loader and
 * presenter first, then the views, then the adapter, which needs the RecyclerView created by the
 * views, then the listeners, which need the adapter. The presenter calls back through the view
 * interface to show or hide refreshing and to make the loader reload lists. Loaded lists come back
 * through the data callback and are counted, so the outer listener hears of an update only once
 * the expected number of loads has arrived.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene_list_ui.adapter.SceneListAdapter;
import com.tuya.smart.scene_list_ui.listener.ISceneDataCallback;
import com.tuya.smart.scene_list_ui.listener.ISceneListView;
import com.tuya.smart.scene_list_ui.view.ISceneListListener;
import com.tuya.smart.uispecs.component.SwipeToLoadLayout;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.swipetoloadlayout.OnLoadMoreListener;
import com.tuya.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.yangping.scene_list_ui.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SceneListViewController implements ISceneDataCallback, ISceneListView {

    private Context context;
    private RecyclerView recyclerView;
    private SceneListAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private SceneListLoader listLoader;
    private SceneListUiPresenter presenter;
    /**
     * True when the scene type passed in is 0; it decides which editor opens and which capability
     * is checked.
     */
    private boolean isManualMode;
    /**
     * True from showRefreshing until hideRefreshing; it is passed with every card event and read
     * by isDataLoaded.
     */
    private boolean refreshing = false;
    private View rootView;
    private ISceneListListener listener;
    private int sceneType;
    private boolean needRecommend;
    private Runnable loadRunnable;
    private Handler handler;
    /**
     * Starts true, so the first load-more gesture fetches the recommend list; the fetch clears it,
     * and only setHasMore can set it again.
     */
    private boolean hasMore = true;
    /**
     * Counts list callbacks since the last showRefreshing; notifyIfAllLoaded compares it with the
     * presenter's scene mode.
     */
    private volatile AtomicInteger loadCount = new AtomicInteger();

    public SceneListViewController(Context context, ISceneListListener listener, int sceneType, boolean needRecommend) {
        this.context = context;
        this.listener = listener;
        this.sceneType = sceneType;
        this.needRecommend = needRecommend;
        this.isManualMode = sceneType == 0;
        loadCount.set(0);
        // The loader gets this controller as its data callback, so its results come back through
        // onScenesLoaded and onRecommendedScenesLoaded.
        listLoader = new SceneListLoader(context, isManualMode, this);
        initPresenter();
        // initViews must run before initAdapter, which sets the layout manager and adapter on the
        // RecyclerView made there; setupListeners in turn needs the adapter.
        initViews();
        initAdapter();
        setupListeners();
    }

    private void setupListeners() {
        // Turns pull-to-refresh back on; onItemStateChanged posts it with a delay and release
        // removes it.
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                presenter.setRefreshEnabled(true);
            }
        };
        // A Handler built with no arguments binds to the current thread's looper, so the
        // controller must be created on a thread that has one.
        handler = new Handler();
        // Every card event passes the current refreshing flag, so the outer listener can tell
        // whether a refresh is still running.
        adapter.setClickListener(new SceneListAdapter.ManualAndSmartClickListener() {
            @Override
            public void onCardClick(SmartSceneBean sceneBean, int position) {
                listener.onSceneItemClick(sceneBean, position, refreshing);
            }

            @Override
            public void onCardLongClick(SmartSceneBean sceneBean, int position) {
                listener.onSceneEnableChanged(sceneBean, position, refreshing);
            }

            @Override
            public void onCardSwitch(SmartSceneBean sceneBean, int position) {
                listener.onSceneItemUpdate(sceneBean, position, refreshing);
            }

            @Override
            public void onCardAction(SmartSceneBean sceneBean, int position) {
                listener.onSceneItemExecute(sceneBean, position, refreshing);
            }
        });
    }

    private void initPresenter() {
        presenter = new SceneListUiPresenter(context, this, needRecommend);
    }

    private void initAdapter() {
        adapter = new SceneListAdapter(context);
        // The adapter's span lookup decides which items fill one of the two columns and which span
        // both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = adapter.getSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(context));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_controller_rv, null);
        swipeLayout = rootView.findViewById(R.id.swipe_layout_container);
        // The RecyclerView is inflated on its own and added to the swipe layout, then set as its
        // target so the pull gestures follow its scroll position.
        recyclerView = (RecyclerView) View.inflate(context, R.layout.recycler_view_only, null);
        swipeLayout.addView(recyclerView);
        swipeLayout.setTargetView(recyclerView);

        // The refresh and load-more indicators stay visible for 1000 ms after completion.
        swipeLayout.setRefreshCompleteDelayDuration(1000);
        swipeLayout.setRefreshing(false);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Showing the spinner also resets loadCount before the presenter refreshes, so
                // counting for the new round starts at zero.
                showRefreshing();
                presenter.refreshScenes();
            }
        });

        swipeLayout.setLoadingMore(false);
        swipeLayout.setLoadMoreCompleteDelayDuration(1000);
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The load-more indicator is dismissed at once, and the recommend list is
                // requested once per hasMore cycle; later pulls do nothing until the presenter
                // calls setHasMore(true).
                swipeLayout.setLoadingMore(false);
                if (hasMore) {
                    presenter.loadRecommendList();
                    hasMore = false;
                }
            }
        });
    }

    public void loadData() {
        presenter.loadData();
    }

    public View getRootView() {
        return rootView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Whether the lists have been loaded (no refresh running). */
    public boolean isDataLoaded() {
        return !refreshing;
    }

    @Override
    public void showRefreshing() {
        // The refreshing flag changes only when the layout exists, but the load counter is reset
        // in every case.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
            refreshing = true;
        }
        loadCount.set(0);
    }

    @Override
    public void hideRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            // Both indicators are cleared, so a load-more spinner that is still showing also stops
            // when a refresh ends.
            swipeLayout.setLoadingMore(false);
            refreshing = false;
        }
    }

    @Override
    public void refreshManualScenes() {
        // Reloads manual scenes and tells the outer listener that a refresh happened; the
        // recommend and collected variants below do not notify it.
        listLoader.refreshManualScenes();
        listener.onSceneListRefresh();
    }

    @Override
    public void refreshRecommendScenes() {
        listLoader.refreshRecommendScenes();
    }

    @Override
    public void refreshCollectedScenes() {
        listLoader.refreshCollectedScenes();
    }

    @Override
    public void showAdminOnlyDialog() {
        FamilyDialogUtils.showConfirmDialog(context,
                context.getString(com.tuya.smart.scene.R.string.ty_member_not_operate),
                context.getString(com.tuya.smart.scene.R.string.ty_contact_manager),
                context.getString(R.string.got_it), null);
    }

    @Override
    public void showSceneRunning(SmartSceneBean sceneBean) {
        presenter.runSceneExecution(sceneBean);
    }


    @Override
    public void showToast(int count) {
        ToastUtils.showToast(context, count);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(context, msg);
    }


    @Override
    public void setHasMore(boolean refresh) {
        hasMore = refresh;
    }

    @Override
    public void onScenesLoaded(List<SmartSceneBeanWrapper> scenes) {
        // Each delivered list replaces the adapter data, so the grid shows whichever list arrived
        // last.
        adapter.setData(scenes);
        loadCount.incrementAndGet();
        notifyIfAllLoaded(scenes);
    }

    @Override
    public void onRecommendedScenesLoaded(List<SmartSceneBeanWrapper> scenes) {
        adapter.setData(scenes);
        loadCount.incrementAndGet();
        notifyIfAllLoaded(scenes);
    }

    public void notifyIfAllLoaded(List<SmartSceneBeanWrapper> scenes) {
        // Fires only on exact equality. With a scene mode of 2, the first callback brings the
        // count to 1 and nothing happens; the second brings it to 2 and the listener gets that
        // second list. A third callback before the next showRefreshing makes it 3, and the
        // listener is not called.
        if (loadCount.get() == presenter.getSceneMode()) {
            listener.onSceneListUpdated(scenes);
        }
    }

    public void release() {
        // Cancels loader work and drops any pending re-enable of refresh so it cannot run after
        // teardown, then destroys the presenter.
        listLoader.cancelAll();
        handler.removeCallbacks(loadRunnable);
        presenter.onDestroy();
    }


    public boolean isConditionUnsupported(List<SceneCondition> conditions) {
        // Returns true, after showing the not-supported dialog, only when the conditions are
        // flagged unsupported and the Android support check also fails; the dialog's confirm does
        // nothing, and callers use true to stop.
        if (CurrentHomeHelper.isConditionUnsupported(conditions) && !AndroidSupportUtils.isAndroidSupported()) {
            FamilyDialogUtils.showConfirmDialog(context,
                    context.getString(R.string.scene_android_not_support),
                    "",
                    new FamilyDialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                        }
                    });
            return true;
        }
        return false;
    }

    public void executeScene(SmartSceneBean sceneBean, boolean isAdmin) {
        presenter.executeScene(sceneBean, isAdmin);
    }
    public boolean isManualMode() {
        return isManualMode;
    }

    public void openManualSceneEditor(SmartSceneBean sceneBean, boolean isMember) {
        presenter.openManualSceneEditor(sceneBean, isMember);
    }

    public void openAutomationEditor(SmartSceneBean sceneBean, boolean isMember) {
        presenter.openAutomationEditor(sceneBean, isMember);
    }

    public void toggleScene(SmartSceneBean sceneBean) {
        presenter.toggleScene(sceneBean);
    }


    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void onSceneClick(SmartSceneBean sceneBean, int position) {
        this.presenter.openRecommendActivity(sceneBean, position);
    }

    public void checkLimitAndEdit(final SmartSceneBean sceneBean, boolean forceCheck) {
        // Manual mode checks capability 0 and automation checks capability 1; a true result shows
        // the matching limit dialog and stops editing.
        if (isManualMode()) {
            if (presenter.checkCapability(0)) {
                showTouchLimitDialog();
                return;
            }
        } else {
            if (presenter.checkCapability(1)) {
                showAutoLimitDialog();
                return;
            }
        }
        editIfAdmin(sceneBean, forceCheck);
    }

    public void editIfAdmin(final SmartSceneBean sceneBean, boolean forceCheck) {
        // Admin status comes from the current home's bean; a null home is treated like a non-admin
        // and gets the admin-only dialog.
        HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).getHomeBean();
        if (home != null && home.isAdmin()) {
            // Even for admins, a scene with conditions that Android cannot handle is not opened.
            if (isConditionUnsupported(sceneBean.getConditions()))
                return;
            if (isManualMode()) {
                // forceCheck is passed on as the editor's second argument.
                openManualSceneEditor(sceneBean, forceCheck);
            } else {
                openAutomationEditor(sceneBean, forceCheck);
            }
        } else {
            showAdminOnlyDialog();
        }
    }

    private void showAutoLimitDialog() {
        FamilyDialogUtils.showConfirmCancelDialog(context, "",
                context.getString(com.tuya.smart.scene.R.string.ty_scene_auto_max_count_limit),
                context.getString(com.tuya.smart.scene.R.string.ty_smart_scene_pop_know),
                "", false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object data) {
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object data) {
                        return true;
                    }
                });
    }

    private void showTouchLimitDialog() {
        FamilyDialogUtils.showConfirmCancelDialog(context, "",
                context.getString(com.tuya.smart.scene.R.string.ty_scene_touch_max_count_limit),
                context.getString(com.tuya.smart.scene.R.string.ty_smart_scene_pop_know),
                "", false, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object data) {
                        return false;
                    }

                    @Override
                    public boolean onConfirm(Object data) {
                        return true;
                    }
                });
    }

    public void loadSceneDetail(final SmartSceneBean sceneBean) {
        // Returns without showing anything when there is no current home or the scene has no id.
        final HomeBean home = TuyaHomeSdk.newHomeInstance(CurrentHomeHelper.getCurrentHomeId()).getHomeBean();
        if (home == null || sceneBean.getId() == null) return;
        LoadingDialogHelper.show(context);
        // On success the fetched detail is executed. On error the message is shown and the scene
        // passed in is executed anyway. The loading dialog is hidden in both cases.
        SceneCacheManager.getInstance().requestSceneDetail(sceneBean.getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
            @Override
            public void onSuccess(SmartSceneBean smartSceneBeanEntity) {
                LoadingDialogHelper.hide();
                executeScene(smartSceneBeanEntity, home.isAdmin());
            }

            @Override
            public void onError(String errorCode, String error) {
                LoadingDialogHelper.hide();
                ToastUtils.showMessage(context, error);
                executeScene(sceneBean, home.isAdmin());
            }
        });
    }

    public void showSceneMenu(final SmartSceneBean sceneBean) {
        // The second choice reads as the disable label when the scene is enabled and as the touch
        // label otherwise.
        FamilyDialogUtils.showSingleChooseDialog(context, new String[]{
                context.getResources().getString(R.string.edit),
                sceneBean.isEnabled() ? context.getResources().getString(R.string.ty_disable) :
                        context.getResources().getString(R.string.ty_touch)}, new FamilyDialogUtils.SingleChooseListener() {
            @Override
            public void onChoose(int index) {
                switch (index) {
                    case 0:
                        // Editing goes through the admin and condition checks with forceCheck set
                        // to false.
                        editIfAdmin(sceneBean, false);
                        break;
                    case 1:
                        // The enabled flag is flipped locally before toggleScene and the adapter
                        // redraw, so the card shows the new state right away.
                        sceneBean.setEnabled(!sceneBean.isEnabled());
                        toggleScene(sceneBean);
                        refreshAdapter();
                    default:
                        break;
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public void onItemStateChanged(SmartSceneBean active, int scrollState) {
        // Only scroll states 1 and 16 toggle the scene here.
        if (scrollState == 1 || scrollState == 16) {
            // The pending runnable is removed before it is posted again, so repeated events keep
            // pushing the re-enable of refresh to 1000 ms after the latest one.
            handler.removeCallbacks(loadRunnable);
            presenter.setRefreshEnabled(false);
            handler.postDelayed(loadRunnable, 1000);
            presenter.toggleScene(active);
        }
    }
}
