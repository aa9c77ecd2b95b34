package com.tuya.smart.login.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens as a user does: start the launcher, type, click, follow the screen opened.
 */
public final class Screens {
    /**
     * Controllers of every screen opened through start. The list is static, so it outlives a test
     * until closeAll clears it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    public static void idle() {
        // Runs the tasks queued on the main looper, so work posted by setup or a click is done
        // before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's launcher activity, started as Android starts it. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The screen class comes from the intent's component. An intent with no component set
            // makes getComponent return null and fails here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            OPEN.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A class named by the intent that cannot be loaded fails the test outright.
            throw new AssertionError(e);
        }
    }

    /** Closes the screens a test opened, as Android does when they go. */
    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            // Pause, stop, destroy is the order Android takes a resumed screen down in.
            controller.pause().stop().destroy();
        }
        // Emptied so the next test starts with none.
        OPEN.clear();
    }

    /** The screen the activity opened last, started. */
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's record, so a second call will
        // not return it again.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The class name of the screen the activity opened last. */
    static String opened(Activity from) {
        // This also takes the intent off the record, so a later next on the same activity will not
        // find it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so whatever the click handler posted has run on return.
        idle();
    }
}
