/*
 * Hosts a scene list by wrapping a list view controller. It creates the controller, embeds the
 * controller's root view, loads data and turns item actions into controller calls. The fragment
 * keeps its own copy of the latest list and tracks the range of grid items that are completely
 * visible. Items that enter or leave that range are reported to the UI service's scroll observers
 * together with a direction code. The controller must exist before the views and the scroll
 * listener are set up, because both of those steps read it.
 */
package com.tuya.smart.scene_list_ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuyasmart.stencil.base.fragment.BaseFragment;
import com.yangping.scene_list_ui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceRegistry;
import unnamed.SceneListViewController;

/**
 * Scene management list main page.
 */
public class SceneListFragment extends BaseFragment implements ISceneListListener {
    public final static String TAG = SceneListFragment.class.getSimpleName();
    private SceneListViewController sceneListController;
    private FrameLayout sceneViewRoot;
    private View rootView;
    private boolean needRecommend;
    private int sceneType;
    private SceneListUiServiceImpl uiService;

    /**
     * Holds a copy of the last list from onSceneListUpdated; notifyVisibleRange slices it by grid
     * position.
     */
    private List<SmartSceneBeanWrapper> sceneBeans = new ArrayList<>();
    /**
     * Stays -1 until a scroll first shows at least two complete items; after that it holds the
     * last reported bounds, and lastVisiblePosition does the same.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;

    /**
     * create fragment instance
     * @param needReco show recommended scene
     * @param type scene type
     * @return new fragment
     */
    public static SceneListFragment newInstance(boolean needReco, int type) {
        // onCreate reads these argument keys back; if a key is missing, it falls back to true and
        // 0.
        SceneListFragment fragment = new SceneListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_NEED_RECOMMEND", needReco);
        bundle.putInt("SCENE_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            needRecommend = getArguments().getBoolean("IS_NEED_RECOMMEND", true);
            sceneType = getArguments().getInt("SCENE_TYPE", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so setup runs once per fragment instance and later calls return the
        // same view without creating a second controller, data load or scroll listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scene_list, container, false);
            // The cast to the implementation is needed because notifyScrollObservers and
            // notifyDataLoaded are called on it.
            uiService = (SceneListUiServiceImpl) ServiceRegistry.getInstance().getService(AbsSceneListUiService.class.getName());
            // Order matters: initViews, requestData and setupScrollListener all use the controller
            // created here.
            initPresenter();
            initViews();
            requestData();
            setupScrollListener();
        }
        return rootView;
    }

    private void setupScrollListener() {
        // Without a RecyclerView, no visibility tracking is installed.
        if (sceneListController.getRecyclerView() == null) {
            return;
        }
        sceneListController.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                assert layoutManager != null;
                int cfvp = layoutManager.findFirstCompletelyVisibleItemPosition();
                int clvp = layoutManager.findLastCompletelyVisibleItemPosition();
                // Only acts when at least two items are completely visible; when both positions
                // are equal, for example both -1, nothing is reported or stored.
                if (clvp - cfvp > 0) {
                    // On the first qualifying scroll, the whole visible range is reported as
                    // entering, with code 1.
                    if (firstVisiblePosition == -1) {
                        firstVisiblePosition = cfvp;
                        lastVisiblePosition = clvp;
                        notifyVisibleRange(firstVisiblePosition, lastVisiblePosition, 1);
                    } else {
                        if (cfvp != firstVisiblePosition) {
                            // Example: the old first position was 2 and is now 4, so positions 2
                            // and 3 have left and are reported with 2; if it is now 0, positions 0
                            // and 1 have entered and are reported with 1.
                            if (cfvp > firstVisiblePosition) {
                                notifyVisibleRange(firstVisiblePosition, cfvp - 1, 2);
                            } else {
                                notifyVisibleRange(cfvp, firstVisiblePosition - 1, 1);
                            }
                            firstVisiblePosition = cfvp;
                        }
                        if (clvp != lastVisiblePosition) {
                            // Example: the old last position was 7 and is now 9, so 8 and 9 are
                            // reported entering with 1; if it is now 6, position 7 is reported
                            // leaving with 2.
                            if (clvp > lastVisiblePosition) {
                                notifyVisibleRange(lastVisiblePosition + 1, clvp, 1);
                            } else {
                                notifyVisibleRange(clvp + 1, lastVisiblePosition, 2);
                            }
                            lastVisiblePosition = clvp;
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // When scrolling stops, the full current range is reported with code 0; the stored
                // bounds are left unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    assert layoutManager != null;
                    int cfvp = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int clvp = layoutManager.findLastCompletelyVisibleItemPosition();
                    notifyVisibleRange(cfvp, clvp, 0);
                }
            }
        });
    }

    private void notifyVisibleRange(int from, int to, int scrollDirect) {
        // Drops empty lists and ranges that are inverted, negative or past the end of the list,
        // such as a -1 position when nothing is completely visible.
        if (sceneBeans.isEmpty() || from < 0 || sceneBeans.size() <= to || to < from) {
            return;
        }
        if (uiService == null) {
            uiService = (SceneListUiServiceImpl) ServiceRegistry.getInstance().getService(AbsSceneListUiService.class.getName());
        }
        // The +1 makes the inclusive end position exclusive for subList; the result is a view over
        // sceneBeans, not a separate list.
        List<SmartSceneBeanWrapper> subList = sceneBeans.subList(from, to + 1);
        uiService.notifyScrollObservers(subList, scrollDirect);
    }

    public void requestData() {
        sceneListController.loadData();
    }

    private void initPresenter() {
        // The fragment passes itself as the listener, so the controller's callbacks come back into
        // the methods below.
        sceneListController = new SceneListViewController(getActivity(), this, sceneType, needRecommend);
    }

    private void initViews() {
        sceneViewRoot = rootView.findViewById(R.id.scene_view_root);
        sceneViewRoot.addView(sceneListController.getRootView());
    }

    @Override
    public String getPageName() {
        return SceneListFragment.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller that was created once in onCreateView.
        sceneListController.release();
    }

    @Override
    public void onSceneItemClick(SmartSceneBean sceneBean, int viewType, boolean isAnimation) {
        // Ignores a click while an animation is flagged; the other handlers below check the same
        // flag.
        if (isAnimation) {
            return;
        }
        if (sceneListController.isConditionUnsupported(sceneBean.getConditions())) {
            return;
        }
        // View type 1 opens details, 16 shows the menu, and any other type is passed to
        // onSceneClick together with this fragment's sceneType.
        if (viewType == 1) {
            sceneListController.loadSceneDetail(sceneBean);
        } else if (viewType == 16) {
            sceneListController.showSceneMenu(sceneBean);
        } else {
            sceneListController.onSceneClick(sceneBean, sceneType);
        }
    }

    @Override
    public void onSceneEnableChanged(SmartSceneBean sceneBeanWrapper, int viewType, boolean isAnimation) {
        if (isAnimation) {
            return;
        }
        // The second argument is false for view types 1 and 16 and true for all others.
        boolean enableControl = viewType == 1 || viewType == 16;
        sceneListController.checkLimitAndEdit(sceneBeanWrapper, !enableControl);
    }

    @Override
    public void onSceneItemUpdate(SmartSceneBean sceneBeanWrapper, int viewType, boolean isAnimation) {
        if (isAnimation) {
            return;
        }
        // Uses the same split as onSceneEnableChanged: false for types 1 and 16, true otherwise.
        if (viewType == 1 || viewType == 16) {
            sceneListController.editIfAdmin(sceneBeanWrapper, false);
        } else {
            sceneListController.editIfAdmin(sceneBeanWrapper, true);
        }
    }

    @Override
    public void onSceneItemExecute(SmartSceneBean sceneBeanWrapper, int viewType, boolean isAnimation) {
        if (isAnimation) {
            return;
        }
        sceneListController.onItemStateChanged(sceneBeanWrapper, viewType);
    }

    @Override
    public void onSceneListUpdated(List<SmartSceneBeanWrapper> data) {
        // The list is copied before the RecyclerView check, so later scroll reports use the new
        // data even when the initial report is skipped.
        sceneBeans.clear();
        sceneBeans.addAll(data);
        if (sceneListController.getRecyclerView() == null) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) sceneListController.getRecyclerView().getLayoutManager();
        assert layoutManager != null;
        int cfvp = layoutManager.findFirstCompletelyVisibleItemPosition();
        int clvp = layoutManager.findLastCompletelyVisibleItemPosition();
        // After each list update, the currently visible items are reported with code 3.
        notifyVisibleRange(cfvp, clvp, 3);
    }

    @Override
    public void onSceneListRefresh() {
        if (uiService == null) {
            uiService = (SceneListUiServiceImpl) ServiceRegistry.getInstance().getService(AbsSceneListUiService.class.getName());
        }
        // The service is told only when the controller says its data has finished loading.
        if (sceneListController.isDataLoaded()) {
            uiService.notifyDataLoaded();
        }
    }
}
