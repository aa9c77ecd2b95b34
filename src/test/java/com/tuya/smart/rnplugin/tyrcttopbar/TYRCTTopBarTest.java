/*
 * Robolectric tests of the TYRCTTopBar view manager, which builds the Android Toolbar that a React
 * Native device panel shows. topBar() sets up a signed-in camera, a plain AppCompatActivity
 * carrying the devId and uiType extras, and a resumed React context, then creates a toolbar
 * through the package's first view manager. The tests drive the manager's prop setters and
 * createView. They also feed activity results back through the React context and check that the
 * title changes or the panel finishes.
 */
package com.tuya.smart.rnplugin.tyrcttopbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tuya.smart.R;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.panel.activity.CameraSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import cloud.TestCameras;
import cloud.TestCloud;

/**
 * The React Native panel's top bar, at the Java level (React Native's native side does not run on the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class TYRCTTopBarTest {
    /**
     * These fields are set by every topBar() call, so a second call replaces them.
     */
    private Activity panel;
    private BridgeReactContext react;
    private TYRCTTopBar manager;

    private Toolbar topBar(String uiType) {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        TestCameras.camera(home, "cam1", "Garden");
        // The uiType extra decides whether React may set the title, as
        // onlyAReactNativePanelTakesItsTitleFromReact checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("devId", "cam1").putExtra("uiType", uiType);
        panel = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        react = new BridgeReactContext(panel);
        // Resuming makes the panel the context's current activity. The settings screen is started
        // from this activity and its result comes back through it.
        react.onHostResume(panel);
        ViewManager found = new TYRCTTopBarPackage().createViewManagers(react).get(0);
        assertEquals("TYRCTTopBar", found.getName());
        manager = (TYRCTTopBar) found;
        // The title defaults to the device name, "Garden" here.
        return manager.createViewInstance(new ThemedReactContext(react, panel));
    }

    @Test
    public void theTopBarShowsTheDeviceAndOpensItsMenu() {
        Toolbar toolbar = topBar("RN");
        assertEquals("Garden", toolbar.getTitle().toString());

        manager.setShowRightMenu(toolbar, true);
        // The more item starts the camera settings for a result with request code 1092.
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_menu_more, 0);
        ShadowActivity.IntentForResult menu = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(CameraSettingActivity.class.getName(), menu.intent.getComponent().getClassName());
        assertEquals(1092, menu.requestCode);

        // The result reaches the manager through the React context. A change-title extra renames
        // the bar, and a need-exit extra finishes the panel.
        react.onActivityResult(panel, 1092, Activity.RESULT_OK, new Intent().putExtra("extra_result_change_title", "Porch"));
        assertEquals("Porch", toolbar.getTitle().toString());
        react.onActivityResult(panel, 1092, Activity.RESULT_OK, new Intent().putExtra("extra_result_need_exit", true));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void reactSetsThePropsItReadsFromTheManager() {
        topBar("RN");
        // Maps each React prop name to the name of its Java type.
        Map<String, String> props = manager.getNativeProps();
        assertEquals("boolean boolean String", props.get("showBackIcon") + " " + props.get("showRightMenu") + " " + props.get("title"));
        // createView applies the props map at creation, so no setter is called here.
        Toolbar toolbar = manager.createView(7, new ThemedReactContext(react, panel),
                new ReactStylesDiffMap(JavaOnlyMap.of("title", "Live", "showBackIcon", true, "showRightMenu", true)), null, null);
        assertEquals("Live", toolbar.getTitle().toString());
        assertEquals(R.id.toolbar_menu_more, toolbar.getMenu().getItem(0).getItemId());
        // With showBackIcon true, the bar keeps a navigation icon.
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void onlyAReactNativePanelTakesItsTitleFromReact() {
        Toolbar toolbar = topBar("RN");
        manager.setTitle(toolbar, "Live");
        assertEquals("Live", toolbar.getTitle().toString());
        // A second topBar() with uiType "H5" ignores the React title and keeps the device name.
        Toolbar nativeBar = topBar("H5");
        manager.setTitle(nativeBar, "Live");
        assertEquals("Garden", nativeBar.getTitle().toString());
    }

    @Test
    public void theBackIconClosesThePanel() {
        Toolbar toolbar = topBar("RN");
        manager.setShowBackIcon(toolbar, true);
        // Clicks every ImageButton child, and the Toolbar's navigation button is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(panel.isFinishing());
    }
}
