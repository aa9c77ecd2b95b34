/*
 * Builds the scene tab from scene_fragment_main, puts one SceneListFragment per kind into its two
 * containers and switches between them with showTab. The tab buttons call showTab, which records
 * currentTab. The sort and add buttons pass that tab to SceneListPresenter, which also calls back
 * through ISceneListView; many of those callbacks are left empty here. A guide dialog appears
 * once, tracked by a flag in CacheStore.
 */
package com.tuya.smart.scene.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.BannerLeadBean;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.ui.widget.guidewindow.GuideLayerDialog;
import com.tuya.smart.scene_list_ui.view.SceneListFragment;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.List;

import unnamed.CacheStore;
import unnamed.SceneListPresenter;
import unnamed.ToastUtils;

/**
 * The home screen's scene tab: the home's manual scenes (tab 0) and automations (tab 1), each a
 * {@link SceneListFragment}, and the buttons that sort the shown kind and create a scene of it. A guide shows the first time.
 */
public class SceneMainFragment extends Fragment implements ISceneListView {
    /**
     * The index in this array is the tab number used by showTab and the presenter: 0 manual
     * scenes, 1 automations.
     */
    private static final int[] TAB_IDS = {R.id.scene_tab_manual, R.id.scene_tab_auto};
    private SceneListPresenter presenter;
    private View rootView;
    private int currentTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scene_fragment_main, container, false);
        // Only on first creation: after recreation the child fragment manager restores the
        // children itself, and adding them again would stack duplicates in the containers.
        if (savedInstanceState == null) {
            // commitNow adds the children at once, before this method goes on.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.scene_list_manual, SceneListFragment.newInstance(true, 0))
                    .add(R.id.scene_list_auto, SceneListFragment.newInstance(true, 1))
                    .commitNow();
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A per-iteration copy so each lambda captures its own tab number.
            final int tab = i;
            rootView.findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(tab, false));
        }
        // The presenter is assigned below; these lambdas read the field at click time, when it is
        // already set.
        rootView.findViewById(R.id.scene_sort).setOnClickListener(v -> presenter.onTypeMenuClick(currentTab));
        rootView.findViewById(R.id.scene_add).setOnClickListener(v -> presenter.onCreateSceneClick(currentTab));
        presenter = new SceneListPresenter(getActivity(), this);
        showTab(0, true);
        // The flag is stored before the dialog is built, so later creations skip the guide however
        // this one ends.
        if (CacheStore.getLong("scene_guide_shown") == 0) {
            CacheStore.set("scene_guide_shown", 1);
            new GuideLayerDialog.Builder(getContext()).setItems(new GuideLayerDialog.GuideItem[]{
                    new GuideLayerDialog.GuideItem(getString(R.string.scene_guide_manual), null),
                    new GuideLayerDialog.GuideItem(getString(R.string.scene_guide_auto), null)}).build().show();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is created with the view, so it is ended together with it.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showTab(int position, boolean showFab) {
        // Recorded so sort and add act on the kind on screen.
        currentTab = position;
        for (int i = 0; i < TAB_IDS.length; i++) {
            rootView.findViewById(TAB_IDS[i]).setSelected(i == position);
        }
        // GONE leaves the hidden list no space; a position other than 0 or 1 hides both lists.
        rootView.findViewById(R.id.scene_list_manual).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.scene_list_auto).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(getContext(), toast);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(getContext(), resId);
    }

    @Override
    public void showSceneRunning(SmartSceneBean scene) {
        // Running the scene is handed back to the presenter's startSceneExecution.
        presenter.startSceneExecution(scene);
    }

    @Override
    public void showAdminOnlyDialog() {
        FamilyDialogUtils.showConfirmDialog(getContext(), getString(R.string.ty_member_not_operate),
                getString(R.string.ty_contact_manager), getString(R.string.got_it), null);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showMessage(getContext(), message);
    }

    /**
     * This screen shows its scenes through the child lists, so these callbacks have nothing to do
     * here.
     */
    @Override public void setHasMore(boolean hasMore) {}
    @Override public void setAdmin(boolean isManager) {}
    @Override public void showHomeName(String homeName) {}
    @Override public void a(String taskId, boolean result) {}
    @Override public void showScenes(List<BannerLeadBean> banners) {}
    @Override public void updateScene(SceneMenuBean scene) {}
    @Override public void hideSceneMode() {}
    @Override public void showSceneMode() {}
    @Override public void showLoading() {}
    @Override public void hideLoading() {}
    @Override public void refreshList() {}
    @Override public void m() {}
    @Override public void showEmpty() {}
}
