/*
 * Robolectric tests of the scene editor, reached from the scene tab's add button, from an existing
 * scene's "···" button, or from a device panel through SceneEditService. Tests pick actions and
 * conditions with choose(), which clicks an editor button, optionally a dialog item, and then an
 * entry in the ListView of the screen that opens. save() enters a name and presses save. Results
 * are read back from the cloud's "scenes" table with savedScene() or cloudScene(), and from the
 * editor's text and the home screen's views. home() seeds home 7 with device d1 "Lamp" before each
 * test, and closeHomes() runs after each test.
 */
package com.tuya.smart.scene;

import static com.tuya.smart.scene.SceneTestSupport.closeHomes;
import static com.tuya.smart.scene.SceneTestSupport.cloudScene;
import static com.tuya.smart.scene.SceneTestSupport.find;
import static com.tuya.smart.scene.SceneTestSupport.openHome;
import static com.tuya.smart.scene.SceneTestSupport.scene;
import static com.tuya.smart.scene.SceneTestSupport.texts;
import static com.tuya.smart.scene.SceneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.tuya.smart.R;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.main.activity.SmartCreateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {

    @After
    public void tearDown() {
        // Shared cleanup from SceneTestSupport. As an @After method it runs even when a test
        // fails.
        closeHomes();
    }

    @Before
    public void home() {
        TestCloud.signIn("u1");
        // Home 7 with one device, d1 named "Lamp", which is the device the choices and assertions
        // refer to.
        TestCloud.device(TestCloud.home(7, "Home"), "d1", "Lamp");
    }

    /** Opens the screen the activity started last, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started class before building it, so a wrong screen fails showing both class
        // names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The editor of a new manual scene (or automation), reached from the scene tab's "+". */
    private ManualAddActivity newSceneEditor(boolean automation) {
        HomeActivity home = openHome();
        home.findViewById(R.id.homepage_tab_scene).performClick();
        // The add button is tapped only once home 7 is current.
        waitFor(() -> CurrentHome.loaded());
        home.findViewById(R.id.scene_add).performClick();
        SmartCreateActivity create = next(home, SmartCreateActivity.class);
        // The flag selects the create screen's automation entry or its manual entry.
        create.findViewById(automation ? R.id.scene_create_auto : R.id.scene_create_manual).performClick();
        return next(create, ManualAddActivity.class);
    }

    /** Picks the item of the dialog the button opened, then the choice of the screen that opened. */
    private static void choose(ManualAddActivity editor, int button, int item, String choice) {
        editor.findViewById(button).performClick();
        // A negative item skips the dialog, for buttons that open a choosing screen directly.
        if (item >= 0) {
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity chooser;
        try {
            // Builds whatever activity was started, by class name, so choose() works for each kind
            // of picker.
            chooser = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        // The chooser's content must be a single ListView, otherwise this cast throws
        // ClassCastException.
        ListView choices = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Clicks every entry equal to the choice. If no entry matches, nothing is clicked and
            // no error is raised here.
            if (choice.equals(choices.getAdapter().getItem(i))) {
                shadowOf(choices).performItemClick(i);
            }
        }
    }

    private static void save(ManualAddActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.scene_edit_name)).setText(name);
        editor.findViewById(R.id.scene_edit_save).performClick();
    }

    private static SceneBean savedScene(String name) {
        // A one-element array, so the lambda can assign the result. If several scenes share the
        // name, the last one iterated wins.
        SceneBean[] found = new SceneBean[1];
        waitFor(() -> {
            for (SceneBean scene : Cloud.<String, SceneBean>table("scenes").values()) {
                if (name.equals(scene.getName())) {
                    found[0] = scene;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aNewManualSceneWithADeviceActionAndADelayIsSavedToTheCloud() {
        ManualAddActivity editor = newSceneEditor(false);
        // Dialog item 0 adds a device action and item 1 a delay, so these two calls add two
        // actions in order.
        choose(editor, R.id.scene_edit_add_action, 0, "Lamp: on");
        choose(editor, R.id.scene_edit_add_action, 1, "30s");
        // The device action is listed with its value in brackets.
        assertTrue(texts(editor).contains("Lamp: [true]"));
        save(editor, "Evening");
        SceneBean saved = savedScene("Evening");
        assertEquals(2, saved.getActions().size());
        assertEquals("d1", saved.getActions().get(0).getEntityId());
        assertEquals(30, saved.getActions().get(1).getExecutorProperty().get("seconds"));
        // A successful save closes the editor.
        waitFor(editor::isFinishing);
    }

    @Test
    public void anAutomationTakesOneTimeConditionOnlyAndItsEffectivePeriod() {
        ManualAddActivity editor = newSceneEditor(true);
        choose(editor, R.id.scene_edit_add_condition, 0, "07:00");
        // A second time condition is refused with a toast, which leaves one condition.
        choose(editor, R.id.scene_edit_add_condition, 0, "22:00");
        assertEquals(editor.getString(R.string.scene_condition_one_time), ShadowToast.getTextOfLatestToast());
        // The precondition button opens its chooser without a dialog, hence -1.
        choose(editor, R.id.scene_edit_precondition, -1, "daytime");
        choose(editor, R.id.scene_edit_add_action, 0, "Lamp: off");
        save(editor, "Wake up");
        SceneBean saved = savedScene("Wake up");
        assertEquals(1, saved.getConditions().size());
        assertEquals(6, saved.getConditions().get(0).getEntityType());
        assertTrue(saved.getPreConditions().toString().contains("daytime"));
    }

    @Test
    public void aSceneWithoutNameOrActionsIsNotSaved() {
        ManualAddActivity editor = newSceneEditor(false);
        // A blank name is refused with an error on the name field.
        save(editor, " ");
        assertNotNull(((EditText) editor.findViewById(R.id.scene_edit_name)).getError());
        // With a name but no actions, the editor shows a toast instead.
        save(editor, "Evening");
        assertEquals(editor.getString(R.string.actions_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(Cloud.table("scenes").isEmpty());
    }

    @Test
    public void savingPastTheHomesLimitShowsTheCloudsError() {
        // One existing scene in home 7 plus a manual limit of 1 means the next save exceeds the
        // limit.
        scene(7, "Movie night", 0, "d1", false);
        Map<String, Integer> limits = new HashMap<>();
        limits.put("manual", 1);
        Cloud.<Long, Map<String, Integer>>table("sceneLimits").put(7L, limits);
        ManualAddActivity editor = newSceneEditor(false);
        choose(editor, R.id.scene_edit_add_action, 0, "Lamp: on");
        save(editor, "Evening");
        // The cloud's error text is shown as it is, and the editor stays open.
        waitFor(() -> "scene count limit reached".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void anEditedSceneIsChangedOrDeletedInTheCloud() {
        SceneBean scene = scene(7, "Movie night", 0, "d1", false);
        HomeActivity home = openHome();
        home.findViewById(R.id.homepage_tab_scene).performClick();
        waitFor(() -> find(home.getWindow().getDecorView(), "Movie night") != null);
        // Clicks the "···" button next to the name, searching only inside that scene's row.
        find((View) find(home.getWindow().getDecorView(), "Movie night").getParent(), "···").performClick();
        ManualAddActivity editor = next(home, ManualAddActivity.class);
        waitFor(() -> "Movie night".equals(((EditText) editor.findViewById(R.id.scene_edit_name)).getText().toString()));
        save(editor, "Cinema");
        // The rename keeps the scene id, so the same cloud entry changes.
        waitFor(() -> "Cinema".equals(cloudScene(scene.getId()).getName()));
        waitFor(() -> find(home.getWindow().getDecorView(), "Cinema") != null);

        find((View) find(home.getWindow().getDecorView(), "Cinema").getParent(), "···").performClick();
        ManualAddActivity again = next(home, ManualAddActivity.class);
        // Waits for the delete button to be shown before clicking it.
        waitFor(() -> again.findViewById(R.id.scene_edit_delete).isShown());
        again.findViewById(R.id.scene_edit_delete).performClick();
        waitFor(() -> !Cloud.table("scenes").containsKey(scene.getId()));
    }

    /** The editor a device panel opens to make a scene of its DP. */
    private static ManualAddActivity fromDevice(HomeActivity home, String dpValue) {
        // The extras a device panel passes: dp 1 of d1 with the given value and its display text,
        // plus isAutoType 2.
        Intent intent = new Intent().putExtra("isAutoType", 2).putExtra("devId", "d1").putExtra("dpId", "1")
                .putExtra("dpValue", dpValue).putExtra("actionDisplay", "Switch:" + dpValue);
        ((com.tuya.smart.scene.edit.api.SceneEditService) unnamed.AppServices.getService(
                com.tuya.smart.scene.edit.api.SceneEditService.class.getName())).editManualScene(home, intent, 0);
        // The service call above uses request code 0 and starts the editor from the home activity.
        return next(home, ManualAddActivity.class);
    }

    @Test
    public void aDeviceAlwaysOpensANewSceneWithItsDpTask() {
        HomeActivity home = openHome();
        waitFor(() -> CurrentHome.loaded());
        ManualAddActivity editor = fromDevice(home, "false");
        // The dp value "false" appears as "Lamp: [false]".
        waitFor(() -> texts(editor).contains("Lamp: [false]"));
        save(editor, "Lamp off");
        // The stored executor property maps dp id "1" to a boolean false, not to the string that
        // was passed in.
        assertEquals(false, savedScene("Lamp off").getActions().get(0).getExecutorProperty().get("1"));

        // A second visit starts a new scene holding only the new task, and the earlier scene keeps
        // its single action.
        ManualAddActivity again = fromDevice(home, "true");
        waitFor(() -> texts(again).contains("Lamp: [true]"));
        assertFalse(texts(again).contains("Lamp: [false]"));
        save(again, "Lamp on");
        assertEquals(1, savedScene("Lamp on").getActions().size());
        assertEquals(1, savedScene("Lamp off").getActions().size());
    }

    @Test
    public void theEditorPutsASceneOnTheHomeBannerAndTakesItOff() {
        scene(7, "Movie night", 0, "d1", false);
        HomeActivity home = openHome();
        View banner = home.findViewById(R.id.homepage_scene_banner);
        // The first pass puts the scene on the banner and the second takes it off.
        for (boolean shown : new boolean[]{true, false}) {
            home.findViewById(R.id.homepage_tab_scene).performClick();
            waitFor(() -> find(home.getWindow().getDecorView(), "Movie night") != null);
            find((View) find(home.getWindow().getDecorView(), "Movie night").getParent(), "···").performClick();
            ManualAddActivity editor = next(home, ManualAddActivity.class);
            Switch showOnHome = editor.findViewById(R.id.scene_edit_show_home);
            // Waits until the switch has loaded in the opposite state and the name is filled in,
            // so the click toggles the saved value.
            waitFor(() -> showOnHome.isChecked() != shown && "Movie night".equals(((EditText) editor.findViewById(R.id.scene_edit_name)).getText().toString()));
            showOnHome.performClick();
            save(editor, "Movie night");
            waitFor(editor::isFinishing);
            home.findViewById(R.id.homepage_tab_home).performClick();
            // The banner is checked after returning to the home tab.
            waitFor(() -> texts(banner).contains("Movie night") == shown);
        }
    }

    /**
     * Current-home check used before the tests tap into the scene or device screens.
     */
    static final class CurrentHome {
        static boolean loaded() {
            // True once the current home is 7, the home seeded by home().
            return unnamed.CurrentHomeHelper.getCurrentHomeId() == 7;
        }
    }
}
