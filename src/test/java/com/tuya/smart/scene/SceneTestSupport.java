/*
 * Static helpers shared by the scene tests. scene writes a SceneBean with one dp task into the
 * Cloud "scenes" and "sceneHome" tables, and openHome/closeHomes track each HomeActivity
 * controller in OPENED. waitFor and settle pump the main looper with short sleeps so work on other
 * threads can post back, and texts and find walk a laid-out view tree for visible TextViews. The
 * static state carries across tests: nextId keeps rising, and OPENED has to be cleared by
 * closeHomes after each test.
 */
package com.tuya.smart.scene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.homepage.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.Cloud;

/**
 * Puts scenes into the cloud stand-in, waits for the app's background work, reads what a screen shows.
 */
final class SceneTestSupport {
    /**
     * Never reset, so scene ids stay unique across all tests in the same run.
     */
    private static int nextId = 1;
    private static final List<ActivityController<HomeActivity>> OPENED = new ArrayList<>();

    /** Opens the home screen as the launcher would. */
    static HomeActivity openHome() {
        // setup moves the activity through create, start and resume and makes it visible.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Closes the home screens a test opened (the banner and lists let go of the app's services). */
    static void closeHomes() {
        for (ActivityController<HomeActivity> controller : OPENED) {
            // Pause, stop, destroy follows the lifecycle order that a controller requires.
            controller.pause().stop().destroy();
        }
        // Cleared so a second closeHomes call does not destroy the same activities again.
        OPENED.clear();
    }

    /** A scene of the home in the cloud: manual if conditionType is 0, else an automation. */
    static SceneBean scene(long homeId, String name, int conditionType, String devId, boolean pinned) {
        SceneBean scene = new SceneBean();
        // The first call gives "s1", the next "s2", and so on.
        scene.setId("s" + nextId++);
        scene.setName(name);
        scene.setStickyOnTop(pinned);
        SceneTask task = new SceneTask();
        task.setEntityId(devId);
        task.setActionExecutor("dpIssue");
        // dp "1" set to true is the action whose run the tests read back from the device.
        task.getExecutorProperty().put("1", true);
        scene.setActions(new ArrayList<>(Collections.singletonList(task)));
        // 0 leaves the scene without conditions, which makes it manual; any other value adds one
        // condition with that entity type, for example 3 for the automation tests.
        if (conditionType != 0) {
            SceneCondition condition = new SceneCondition();
            condition.setEntityType(conditionType);
            scene.setConditions(new ArrayList<>(Collections.singletonList(condition)));
        }
        Cloud.<String, SceneBean>table("scenes").put(scene.getId(), scene);
        // Links the scene to its home, which decides whose lists the scene appears in.
        Cloud.<String, Long>table("sceneHome").put(scene.getId(), homeId);
        return scene;
    }

    static SceneBean cloudScene(String id) {
        // The JSON round trip builds a new object from the stored one, so callers read the stored
        // state without holding the table's own instance.
        return JSON.parseObject(JSON.toJSONString(Cloud.<String, SceneBean>table("scenes").get(id)), SceneBean.class);
    }

    /** Runs the main looper (and lets worker threads finish) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of looper idle plus a 10 ms sleep, so at least about 2 s before giving
        // up. The condition is checked after each idle.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling rather than aborting the wait.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs 20 rounds of idle plus a 5 ms sleep with no condition. Used where a test checks that
     * something did not happen, or needs pending work done first.
     */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the shown views under the view, laid out as on a screen. */
    static List<String> texts(View root) {
        // A fixed 1080x1920 measure and layout makes lists create and bind their row views before
        // the walk; an unlaid-out list may have no children to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden tabs and
        // rows are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Pre-order, depth first, so the list follows view-tree order; tests compare indexOf
            // values to check row order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is the text. */
    static View find(View view, String text) {
        // Returns the first exact match in depth-first order, or null if no visible TextView has
        // that text.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
