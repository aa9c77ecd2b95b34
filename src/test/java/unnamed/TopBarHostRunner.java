package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tuya.smart.rnplugin.tyrcttopbar.TYRCTTopBarPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.TestCameras;
import cloud.TestCloud;

/**
 * Does a React Native panel host's part for the top bar (its JS engine can't run here): starts the program, opens a
 * camera's RN panel, builds the package's view managers, creates the top bar with props as React does and prints what
 * it shows. Run: mvn -q test -Dtest=TopBarHostRunner
 */
@RunWith(RobolectricTestRunner.class)
public class TopBarHostRunner {

    /**
     * Prints instead of asserting, so the run fails only when something throws.
     */
    @Test
    public void run() {
        System.out.println("Application started: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The panel is opened for a camera in the signed-in user's home, so the sign-in and the
        // camera come first.
        TestCloud.signIn("u1");
        TestCameras.camera(TestCloud.home(1, "Home"), "cam1", "Garden");
        // The extras are those an RN panel is opened with. The activity only hosts the created
        // views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("devId", "cam1").putExtra("uiType", "RN");
        Activity panel = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        BridgeReactContext react = new BridgeReactContext(panel);
        // Until onHostResume runs, the React context has no current activity for view managers
        // that look it up.
        react.onHostResume(panel);
        for (ViewManager manager : new TYRCTTopBarPackage().createViewManagers(react)) {
            System.out.println("View manager " + manager.getName() + ", native props of its own: showBackIcon="
                    + manager.getNativeProps().get("showBackIcon") + ", showRightMenu=" + manager.getNativeProps().get("showRightMenu")
                    + ", title=" + manager.getNativeProps().get("title"));
            // The same props go to every view manager, so each one's output can be compared with
            // its own native props printed above.
            JavaOnlyMap props = JavaOnlyMap.of("showBackIcon", true, "showRightMenu", true, "title", "Garden live");
            // Passing the props map here applies the props right after the view is created, as
            // React does on mount.
            Toolbar bar = (Toolbar) manager.createView(1, new ThemedReactContext(react, panel), new ReactStylesDiffMap(props), null, null);
            System.out.println("Props " + props + " give a top bar showing: title \"" + bar.getTitle() + "\", back icon "
                    + (bar.getNavigationIcon() != null) + ", menu " + (bar.getMenu().size() > 0 ? bar.getMenu().getItem(0).getTitle() : "none"));
        }
    }
}
