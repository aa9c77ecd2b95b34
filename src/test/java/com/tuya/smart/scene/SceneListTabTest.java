/*
 * Drives the home screen's smart tab under Robolectric and checks the scene features end to end.
 * Each test first fills the Cloud tables with a signed-in user, home 7 and device d1, plus scenes.
 * It then opens HomeActivity and clicks views, waiting for the main looper and background work to
 * finish. Finally it asserts on shown texts, started intents, dialogs, toasts or Cloud tables. The
 * helpers stack: listShown opens the tab and waits for a named row, card takes that row's view,
 * and nextStarted polls for the next launched screen. tearDown destroys every home screen a test
 * opened.
 */
package com.tuya.smart.scene;

import static com.tuya.smart.scene.SceneTestSupport.closeHomes;
import static com.tuya.smart.scene.SceneTestSupport.cloudScene;
import static com.tuya.smart.scene.SceneTestSupport.find;
import static com.tuya.smart.scene.SceneTestSupport.openHome;
import static com.tuya.smart.scene.SceneTestSupport.scene;
import static com.tuya.smart.scene.SceneTestSupport.settle;
import static com.tuya.smart.scene.SceneTestSupport.texts;
import static com.tuya.smart.scene.SceneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.main.activity.MatrixSceneExecuteActivity;
import com.tuya.smart.scene.main.activity.RecommandActivity;
import com.tuya.smart.scene.main.activity.SceneSortActivity;
import com.tuya.smart.scene.main.activity.SmartCreateActivity;
import com.tuya.smart.scene_list_ui.SceneListUiServiceImpl;
import com.tuya.smart.scene_list_ui.api.AbsSceneListUiService;
import com.tuya.smart.scene_list_ui.listener.OnSceneListScrollObserver;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.AppServices;
import unnamed.BaseItemAdapter;
import unnamed.SceneCacheManager;

@RunWith(RobolectricTestRunner.class)
public class SceneListTabTest {
    /**
     * Returns right after the tab click, without waiting for the list to load, so callers must
     * follow with waitFor or use listShown.
     */
    private HomeActivity openSmartTab() {
        HomeActivity activity = openHome();
        activity.findViewById(R.id.homepage_tab_scene).performClick();
        return activity;
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no HomeActivity from one test stays alive into the next.
        closeHomes();
    }

    @Test
    public void smartTabShowsTheHomesScenesAndAutomations() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        TestCloud.device(home, "d1", "Lamp");
        // conditionType 0 makes a manual scene and 3 makes an automation, so the manual tab shown
        // by default lists only "Movie night".
        scene(7, "Movie night", 0, "d1", false);
        scene(7, "Sunset lights", 3, "d1", false);
        HomeActivity activity = openSmartTab();
        waitFor(() -> texts(activity).contains("Movie night"));
        assertFalse(texts(activity).contains("Sunset lights"));

        // Switching to the automation tab swaps the list: "Sunset lights" appears and the manual
        // scene is no longer among the visible texts.
        activity.findViewById(R.id.scene_tab_auto).performClick();
        waitFor(() -> texts(activity).contains("Sunset lights"));
        assertFalse(texts(activity).contains("Movie night"));
    }

    /**
     * Adds only the user, home 7 and device d1, not any scenes; each test adds its own. The
     * returned home lets a test change it before the screen opens, for example setAdmin(false).
     */
    private HomeBean homeWithScenes() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        TestCloud.device(home, "d1", "Lamp");
        return home;
    }

    private HomeActivity listShown(String name) {
        HomeActivity activity = openSmartTab();
        // find matches only visible TextViews with exactly this text, so this waits until the row
        // is bound and shown; waitFor throws after its rounds run out.
        waitFor(() -> find(activity.getWindow().getDecorView(), name) != null);
        return activity;
    }

    private static View card(HomeActivity activity, String name) {
        // Treats the name label's direct parent as the row's card, which is the view that takes
        // clicks, long clicks and holds the switch. find returns null when the name isn't shown,
        // so call this only after the row has been waited for.
        return (View) find(activity.getWindow().getDecorView(), name).getParent();
    }

    private static Intent nextStarted(HomeActivity activity) {
        // A one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // removes the intent it returns, so each call yields the next launch in order.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static String shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert dialog has been shown or the latest one is dismissed; otherwise
        // its message, for comparison with a string resource.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void tappingAManualSceneRunsItInTheCloudOnItsDevices() {
        homeWithScenes();
        SceneBean scene = scene(7, "Movie night", 0, "d1", false);
        List<String> heard = new ArrayList<>();
        ITuyaDevice lamp = TuyaHomeSdk.newDeviceInstance("d1");
        // Records each dp update as device id plus dp JSON, so the assert can see exactly what the
        // scene's single task sent to d1.
        lamp.registerDevListener(new IDevListener() {
            public void onDpUpdate(String devId, String dpStr) {
                heard.add(devId + dpStr);
            }

            public void onRemoved(String devId) {
            }

            public void onStatusChanged(String devId, boolean online) {
            }

            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            public void onDevInfoUpdate(String devId) {
            }
        });
        HomeActivity activity = listShown("Movie night");
        card(activity, "Movie night").performClick();
        // Tapping a manual scene opens the execute screen; the run itself is checked afterwards
        // through the device listener and the sceneRuns table.
        Intent intent = nextStarted(activity);
        assertEquals(MatrixSceneExecuteActivity.class.getName(), intent.getComponent().getClassName());
        waitFor(() -> !heard.isEmpty());
        // Unregistered before asserting so no later update can be added to heard.
        lamp.unRegisterDevListener();
        // sceneRuns counts runs per scene id, so one tap gives 1.
        assertEquals(1, Cloud.table("sceneRuns").get(scene.getId()));
        // The scene helper's task sets dp "1" to true on d1, which yields "d1" followed by
        // {"1":true}.
        assertEquals(Collections.singletonList("d1{\"1\":true}"), heard);
        assertEquals(true, Cloud.<String, DeviceBean>table("devices").get("d1").getDps().get("1"));
    }

    @Test
    public void theSortEntryOfTheShownKindSavesTheDraggedOrder() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        scene(7, "Sunset lights", 3, "d1", false);
        scene(7, "Good morning", 0, "d1", false);
        // Waits for the last-added manual scene, so all earlier rows have been loaded too.
        HomeActivity activity = listShown("Good morning");
        activity.findViewById(R.id.scene_sort).performClick();
        SceneSortActivity sort = Robolectric.buildActivity(SceneSortActivity.class, nextStarted(activity)).setup().get();
        RecyclerView list = sort.findViewById(R.id.scene_sort_list);
        // The sort screen lists only manual scenes, in creation order; the automation "Sunset
        // lights" is left out.
        assertEquals(Arrays.asList("Movie night", "Good morning"), texts(list));
        ((BaseItemAdapter<?, ?>) list.getAdapter()).onItemMove(1, 0);
        sort.findViewById(R.id.scene_sort_done).performClick();
        waitFor(sort::isFinishing);
        // The home list picks up the saved order, so "Good morning" now comes before "Movie
        // night".
        waitFor(() -> texts(activity).indexOf("Good morning") < texts(activity).indexOf("Movie night"));
    }

    @Test
    public void theSwitchOfAnAutomationDisablesItInTheCloud() {
        homeWithScenes();
        SceneBean auto = scene(7, "Sunset lights", 3, "d1", false);
        HomeActivity activity = openSmartTab();
        activity.findViewById(R.id.scene_tab_auto).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Sunset lights") != null);
        View card = card(activity, "Sunset lights");
        // The enable switch is the card's third child (index 2); a new automation starts enabled.
        Switch enable = (Switch) ((ViewGroup) card).getChildAt(2);
        assertTrue(enable.isChecked());
        enable.performClick();
        // cloudScene reads back the stored scene, so this waits until the cloud itself records the
        // scene as disabled.
        waitFor(() -> !cloudScene(auto.getId()).isEnabled());
    }

    @Test
    public void editAndCreateOpenTheirScreens() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        HomeActivity activity = listShown("Movie night");
        // The "···" label on a card opens the editor for that scene.
        find(card(activity, "Movie night"), "···").performClick();
        assertEquals(ManualAddActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.scene_add).performClick();
        assertEquals(SmartCreateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theHomeBannerShowsThePinnedScenes() {
        homeWithScenes();
        scene(7, "Good morning", 0, "d1", true);
        scene(7, "Movie night", 0, "d1", false);
        // The banner sits on the home tab, so the smart tab is not opened here.
        HomeActivity activity = openHome();
        View banner = activity.findViewById(R.id.homepage_scene_banner);
        // Only the scene created with pinned true appears in the banner; the unpinned "Movie
        // night" is absent.
        waitFor(() -> texts(banner).contains("Good morning"));
        assertFalse(texts(banner).contains("Movie night"));

        find(banner, "Good morning").performClick();
        assertEquals(MatrixSceneExecuteActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void scrollObserversGetTheFirstShownRows() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        scene(7, "Good morning", 0, "d1", false);
        scene(7, "Away", 0, "d1", false);
        List<String> seen = new ArrayList<>();
        ((SceneListUiServiceImpl) AppServices.getService(AbsSceneListUiService.class.getName())).addScrollObserver(new OnSceneListScrollObserver() {
            public void onFirstLoaded(List<SmartSceneBeanWrapper> rows) {
                for (SmartSceneBeanWrapper row : rows) {
                    seen.add(row.getSceneBean().getName());
                }
            }

            public void onRefreshed(List<SmartSceneBeanWrapper> rows) {
            }

            public void onLoadMore(List<SmartSceneBeanWrapper> rows) {
            }

            public void onSceneRemoved(List<SmartSceneBeanWrapper> rows) {
            }
        });
        HomeActivity activity = listShown("Away");
        texts(activity);
        // Passing seen as the message shows which names did arrive if the check fails.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Movie night", "Good morning", "Away")));
    }

    @Test
    public void aClosedListNoLongerReloadsOnDeviceChanges() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        listShown("Movie night");
        // After the screens are destroyed, a new scene is added and a device-service event is
        // fired. Neither should reach the scene cache any longer.
        closeHomes();
        SceneBean added = scene(7, "Away", 0, "d1", false);
        ((AbsDeviceService) AppServices.getService(AbsDeviceService.class.getName())).notifyGroupDismissed(5L);
        settle();
        // The new scene missing from the cache shows that no list reload ran after the screen
        // closed.
        assertNull(SceneCacheManager.getInstance().getSceneById(added.getId()));
    }

    @Test
    public void twoQuickRefreshesShowEachSceneOnce() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        HomeActivity activity = listShown("Movie night");
        activity.findViewById(R.id.scene_sort).performClick();
        SceneSortActivity sort = Robolectric.buildActivity(SceneSortActivity.class, nextStarted(activity)).setup().get();
        // Lets the sort screen finish loading before the cache's monitor is taken.
        settle();
        // the cache is held until both saves' refreshes of the list have started
        synchronized (SceneCacheManager.getInstance()) {
            sort.findViewById(R.id.scene_sort_done).performClick();
            sort.findViewById(R.id.scene_sort_done).performClick();
            // Inside the lock both done clicks start their save and refresh; any step that needs
            // the cache monitor waits until the block ends.
            settle();
        }
        settle();
        // One "Movie night" row after both refreshes complete means the second refresh did not
        // append duplicates.
        assertEquals(1, Collections.frequency(texts(activity), "Movie night"));
    }

    @Test
    public void aMemberMayNotEditAndIsToldSo() {
        // A home with setAdmin(false) makes the signed-in user a plain member.
        homeWithScenes().setAdmin(false);
        scene(7, "Movie night", 0, "d1", false);
        HomeActivity activity = listShown("Movie night");
        find(card(activity, "Movie night"), "···").performClick();
        assertEquals(activity.getString(R.string.ty_contact_manager), shownDialog());
        // No editor is opened; only the contact-manager dialog appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editingPastTheHomesLimitShowsTheLimit() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        Map<String, Integer> limits = new HashMap<>();
        limits.put("manual", 1);
        // The sceneLimits table is keyed by home id. A manual limit of 1, with one manual scene
        // already present, puts home 7 at its limit.
        Cloud.<Long, Map<String, Integer>>table("sceneLimits").put(7L, limits);
        HomeActivity activity = listShown("Movie night");
        // An extra settle after the row appears lets pending background work run before the long
        // press.
        settle();
        // A long press on the card, not the "···" label, hits the limit check here.
        card(activity, "Movie night").performLongClick();
        assertEquals(activity.getString(R.string.ty_scene_touch_max_count_limit), shownDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSceneWhoseDevicesAreOfflineDoesNotRun() {
        homeWithScenes();
        // The device is marked offline before the scene is made, so the scene's only target is
        // unreachable.
        Cloud.<String, DeviceBean>table("devices").get("d1").setIsOnline(false);
        SceneBean scene = scene(7, "Movie night", 0, "d1", false);
        HomeActivity activity = listShown("Movie night");
        card(activity, "Movie night").performClick();
        waitFor(() -> activity.getString(R.string.ty_smart_scene_all_device_offline).equals(
                ShadowToast.getTextOfLatestToast()));
        // null, not 0: no run was ever recorded for the scene.
        assertNull(Cloud.table("sceneRuns").get(scene.getId()));
    }

    @Test
    public void theFirstVisitShowsTheGuideUntilItsLastPageIsClosed() {
        homeWithScenes();
        HomeActivity activity = openSmartTab();
        // The guide dialog appears on the first visit without any click.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        View next = guide.findViewById(R.id.iv_action_button);
        // The first press moves to the automation page; the second press, on the last page, closes
        // the dialog.
        next.performClick();
        settle();
        assertTrue(texts(guide.getWindow().getDecorView()).contains(activity.getString(R.string.scene_guide_auto)));
        next.performClick();
        assertFalse(guide.isShowing());

        activity.findViewById(R.id.homepage_tab_home).performClick();
        activity.findViewById(R.id.homepage_tab_scene).performClick();
        // Revisiting the tab creates no new dialog, so the latest one is still the closed guide.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRecommendedSceneOpensItsPageAndIsAddedThroughTheEditor() {
        homeWithScenes();
        scene(7, "Movie night", 0, "d1", false);
        // Stored under home 8, so it is not one of home 7's own scenes. It reaches home 7 only
        // through the sceneRecommend entry for home 7.
        SceneBean recommended = scene(8, "Welcome home", 0, "d1", false);
        Cloud.table("sceneRecommend").put(7L, new ArrayList<>(Collections.singletonList(recommended)));
        HomeActivity activity = listShown("Welcome home");
        // Recommended rows come under their own heading string.
        assertTrue(texts(activity).contains(activity.getString(R.string.ty_recommend_scene)));
        card(activity, "Welcome home").performClick();
        Intent intent = nextStarted(activity);
        assertEquals(RecommandActivity.class.getName(), intent.getComponent().getClassName());
        RecommandActivity page = Robolectric.buildActivity(RecommandActivity.class, intent).setup().get();
        page.findViewById(R.id.scene_recommend_add).performClick();
        // Adding from the recommendation page goes through the manual scene editor rather than
        // saving directly.
        assertEquals(ManualAddActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
