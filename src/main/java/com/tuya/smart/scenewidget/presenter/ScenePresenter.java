/*
 * Loads the current home's scenes into the widget and runs one on request. loadScenes asks the
 * family service for the current home and puts the home's name in the title. It then fetches the
 * home's scene list from the SDK, keeps only scenes whose isManual() is true, saves them in
 * WidgetDataStore and shows what the store returns. refreshScenes repeats that load. executeScene
 * runs a scene by its id and redraws the grid whether the run succeeds or fails.
 */
package com.tuya.smart.scenewidget.presenter;

import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scenewidget.bean.ShortcutCommandBean;
import com.tuya.smart.scenewidget.iview.SceneContract;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.WidgetDataStore;

/**
 * The scene widget's presenter: loads the current home's manual scenes from the cloud and runs them.
 */
public class ScenePresenter implements SceneContract.Presenter {
    private final SceneContract.View view;

    public ScenePresenter(SceneContract.View view) {
        this.view = view;
    }

    @Override
    public void loadScenes() {
        AbsFamilyService familyService = AppServices.getService(AbsFamilyService.class.getName());
        // A missing family service or a home id of 0 counts as no home, so the tip is shown and no
        // request is sent.
        if (familyService == null || familyService.getCurrentHomeId() == 0) {
            view.updateNoneContentTip();
            return;
        }
        view.updateTitle(familyService.getCurrentHomeName());
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(familyService.getCurrentHomeId(), new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> scenes) {
                List<SmartSceneBean> manual = new ArrayList<>();
                for (SceneBean scene : scenes) {
                    SmartSceneBean bean = new SmartSceneBean(scene);
                    if (bean.isManual()) {
                        manual.add(bean);
                    }
                }
                // The grid gets what the store returns after saving, not the list built here.
                WidgetDataStore.setWidgetItems(manual);
                view.updateGridView(WidgetDataStore.getWidgetItems());
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed fetch only redraws the grid; the title is already set and the store
                // keeps its earlier items.
                view.updateGrid();
            }
        });
    }

    @Override
    public void refreshScenes() {
        loadScenes();
    }

    @Override
    public void executeScene(ShortcutCommandBean command) {
        // Both outcomes only redraw the grid, and the error code is not shown.
        TuyaHomeSdk.newSceneInstance(command.getSceneId()).executeScene(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.updateGrid();
            }

            @Override
            public void onSuccess() {
                view.updateGrid();
            }
        });
    }
}
