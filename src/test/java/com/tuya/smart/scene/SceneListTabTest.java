package com.tuya.smart.scene;

import static com.tuya.smart.scene.SceneTestSupport.scene;
import static com.tuya.smart.scene.SceneTestSupport.texts;
import static com.tuya.smart.scene.SceneTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.R;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class SceneListTabTest {
    private ActivityController<HomeActivity> controller;

    private HomeActivity openSmartTab() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        activity.findViewById(R.id.homepage_tab_scene).performClick();
        return activity;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void smartTabShowsTheHomesScenesAndAutomations() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        TestCloud.device(home, "d1", "Lamp");
        scene(7, "Movie night", 0, "d1", false);
        scene(7, "Sunset lights", 3, "d1", false);
        HomeActivity activity = openSmartTab();
        waitFor(() -> texts(activity).contains("Movie night"));
        assertFalse(texts(activity).contains("Sunset lights"));

        activity.findViewById(R.id.scene_tab_auto).performClick();
        waitFor(() -> texts(activity).contains("Sunset lights"));
        assertFalse(texts(activity).contains("Movie night"));
    }
}
