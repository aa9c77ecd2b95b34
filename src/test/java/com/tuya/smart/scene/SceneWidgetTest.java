/*
 * Checks the home-screen scene widget end to end. Opening the home screen fills WidgetDataStore,
 * then ShadowAppWidgetManager creates a widget that shows the scene. A tap on the scene records
 * one run in the cloud. Renaming the stored scene and pressing refresh shows the new name. Tapping
 * the home name starts an activity whose URI uses the "tuyasmart" scheme.
 */
package com.tuya.smart.scene;

import static com.tuya.smart.scene.SceneTestSupport.find;
import static com.tuya.smart.scene.SceneTestSupport.scene;
import static com.tuya.smart.scene.SceneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.scenewidget.R;
import com.tuya.smart.scenewidget.provider.SceneControlWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.WidgetDataStore;

@RunWith(RobolectricTestRunner.class)
public class SceneWidgetTest {

    @Test
    public void theWidgetRunsRefreshesAndOpensTheApp() {
        TestCloud.signIn("u1");
        TestCloud.device(TestCloud.home(7, "Home"), "d1", "Lamp");
        SceneBean scene = scene(7, "Movie night", 0, "d1", false);
        SceneTestSupport.openHome();
        // The widget is created only after the home screen has stored widget items, so it has a
        // scene to show.
        waitFor(() -> !WidgetDataStore.getWidgetItems().isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(SceneControlWidgetProvider.class, R.layout.scene_widget);
        View[] sceneView = new View[1];
        waitFor(() -> (sceneView[0] = find(widgets.getViewFor(widgetId), "Movie night")) != null);
        sceneView[0].performClick();
        waitFor(() -> Integer.valueOf(1).equals(Cloud.table("sceneRuns").get(scene.getId())));

        // Changes the stored object in place, so the new name can only appear if refresh reads the
        // cloud again.
        Cloud.<String, SceneBean>table("scenes").get(scene.getId()).setName("Cinema");
        widgets.getViewFor(widgetId).findViewById(R.id.scene_widget_refresh).performClick();
        waitFor(() -> find(widgets.getViewFor(widgetId), "Cinema") != null);
        find(widgets.getViewFor(widgetId), "Home").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("tuyasmart", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
        // The class has no @After, so the opened home screen is closed here.
        SceneTestSupport.closeHomes();
    }
}
