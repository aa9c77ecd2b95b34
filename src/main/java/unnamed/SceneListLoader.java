/*
 * Builds the sectioned scene lists behind a scene page and delivers them to a callback on the main
 * thread. Three refresh paths each cancel their own earlier task and submit a new one to the
 * shared Tuya executor. Each task refills one of three lists (manual, collected, recommended) from
 * SceneCacheManager, choosing manual-scene or automation sources by isManual. It then rebuilds one
 * combined wrapper list from all three lists, so every delivery reflects the latest contents of
 * each. Tasks lock on the loader, so list clears and wrapper builds from different tasks never
 * overlap.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene_list_ui.listener.ISceneDataCallback;
import com.yangping.scene_list_ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class SceneListLoader {
    /**
     * Each field holds the last task of one refresh path. The recommended fetch is stored in
     * collectedFuture and the collected fetch in recommendFuture, and each refresh cancels the
     * field its own fetch uses.
     */
    private Future manualFuture, recommendFuture, collectedFuture;
    private final List<SmartSceneBean> manualScenes = new ArrayList<>(), recommendScenes = new ArrayList<>(), collectedScenes = new ArrayList<>();
    private Context context;
    /**
     * Picks manual-scene or automation sources, and the matching header and view-type numbers.
     */
    private boolean isManual;
    private ISceneDataCallback callback;

    public SceneListLoader(Context context, boolean isManual, ISceneDataCallback callback) {
        this.context = context;
        this.isManual = isManual;
        this.callback = callback;
    }

    public void refreshManualScenes() {
        cancelFuture(manualFuture);
        fetchManualScenes();
    }

    public void refreshCollectedScenes() {
        cancelFuture(recommendFuture);
        fetchCollectedScenes();
    }

    /**
     * Cancels the previous recommended fetch, which is held in collectedFuture, before starting a
     * new one.
     */
    public void refreshRecommendScenes() {
        cancelFuture(collectedFuture);
        fetchRecommendScenes();
    }

    private void fetchRecommendScenes() {
        collectedFuture = submitTask(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the locked task, so buildWrappers in another task never sees a
                // half-filled list.
                recommendScenes.clear();
                if (isManual) {
                    recommendScenes.addAll(SceneCacheManager.getInstance().getManualRecommendScenes());
                } else {
                    recommendScenes.addAll(SceneCacheManager.getInstance().getAutoRecommendScenes());
                }
                // Built from all three lists, so the callback gets the whole page, not only this
                // section.
                final List<SmartSceneBeanWrapper> wrappers = buildWrappers();
                // The callback is posted to the main thread because the lists are built on an
                // executor thread.
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRecommendedScenesLoaded(wrappers);
                    }
                });
            }
        });
    }

    private void fetchManualScenes() {
        manualFuture = submitTask(new Runnable() {
            @Override
            public void run() {
                manualScenes.clear();
                if (isManual) {
                    manualScenes.addAll(SceneCacheManager.getInstance().getManualScenes());
                } else {
                    manualScenes.addAll(SceneCacheManager.getInstance().getAutomations());
                }
                final List<SmartSceneBeanWrapper> wrappers = buildWrappers();
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScenesLoaded(wrappers);
                    }
                });
            }
        });
    }

    private void fetchCollectedScenes() {
        cancelFuture(recommendFuture);
        recommendFuture = submitTask(new Runnable() {
            @Override
            public void run() {
                collectedScenes.clear();
                if (isManual) {
                    collectedScenes.addAll(SceneCacheManager.getInstance().getManualCollectedScenes());
                } else {
                    collectedScenes.addAll(SceneCacheManager.getInstance().getAutoCollectedScenes());
                }
                final List<SmartSceneBeanWrapper> wrappers = buildWrappers();
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRecommendedScenesLoaded(wrappers);
                    }
                });
            }
        });
    }

    /**
     * Sections always come in the order manual, collected, recommended. For example, in manual
     * mode with 2 manual scenes, no collected ones and 1 recommended, the result is scene(1),
     * scene(1), header(49), scene(2).
     */
    private List<SmartSceneBeanWrapper> buildWrappers() {
        List<SmartSceneBeanWrapper> wrappers = new ArrayList<>();
        wrappers.addAll(buildSection(manualScenes, 256));
        wrappers.addAll(buildSection(collectedScenes, 257));
        wrappers.addAll(buildSection(recommendScenes, 258));
        return wrappers;
    }

    private List<SmartSceneBeanWrapper> buildSection(List<SmartSceneBean> sceneList, int sectionType) {
        List<SmartSceneBeanWrapper> sections = new ArrayList<>();
        // Only the collected and recommended sections get a header, and only when they have
        // scenes; the manual section has none.
        if (!sceneList.isEmpty()) {
            if (sectionType == 257) {
                if (isManual) {
                    sections.add(new SmartSceneBeanWrapper(context.getString(R.string.scene_collected), 50));
                } else {
                    sections.add(new SmartSceneBeanWrapper(context.getString(R.string.scene_collected), 52));
                }
            } else if (sectionType == 258) {
                if (isManual) {
                    sections.add(new SmartSceneBeanWrapper(context.getString(R.string.ty_recommend_scene), 49));
                } else {
                    sections.add(new SmartSceneBeanWrapper(context.getString(R.string.ty_recommend_scene), 51));
                }
            }
        }

        // Every scene in a section shares one view type, taken from sectionViewType.
        int viewType = sectionViewType(sectionType);

        for (int i = 0; i < sceneList.size(); i++) {
            sections.add(new SmartSceneBeanWrapper(sceneList.get(i), viewType));
        }

        // An empty manual section gets a single tip row with an image: type 32 for manual scenes,
        // 33 for automations. In automation mode with all lists empty, the whole result is just
        // that one row.
        if (sectionType == 256 && sceneList.isEmpty()) {
            if (isManual) {
                sections.add(new SmartSceneBeanWrapper(context.getString(R.string.ty_scene_empty_tip),
                        R.drawable.scene_manual_empty, 32));
            } else {
                sections.add(new SmartSceneBeanWrapper(context.getString(R.string.ty_auto_empty_tip),
                        R.drawable.scene_smart_empty, 33));
            }
        }
        return sections;
    }

    /**
     * Manual mode maps sections 256, 257 and 258 to view types 1, 3 and 2; automation mode maps
     * them to 16, 18 and 17.
     */
    private int sectionViewType(int sectionType) {
        if (isManual) {
            switch (sectionType) {
                case 258:
                    return 2;
                case 257:
                    return 3;
                default:
                    return 1;
            }
        } else {
            switch (sectionType) {
                case 258:
                    return 17;
                case 257:
                    return 18;
                default:
                    return 16;
            }
        }
    }

    private Future submitTask(final Runnable task) {
        return TuyaExecutor.getInstance().getTuyaExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Locking on the loader runs at most one task body per instance at a time, even on
                // a multi-threaded executor.
                synchronized (SceneListLoader.this) {
                    if (task != null) {
                        task.run();
                    }
                }
            }
        });
    }

    private void cancelFuture(Future future) {
        if (future != null && (!future.isCancelled() || !future.isDone())) {
            // Passing true lets a task that is already running be interrupted.
            future.cancel(true);
        }
    }

    /**
     * Meant for teardown; already posted main-thread callbacks are not removed by this.
     */
    public void cancelAll() {
        cancelFuture(recommendFuture);
        cancelFuture(collectedFuture);
        cancelFuture(manualFuture);
    }
}
