/*
 * Checks the guide masks laid over the home screen. The security guide appears on the first start,
 * targets the security menu entry and, once tapped away, does not return on a new home screen. A
 * second test builds a mask layer from several guides and expects them shown one at a time by
 * priority, skipping any that were already shown. Guides are found by scanning the window's decor
 * view for a GuideView child.
 */
package com.tuya.smart.homepage.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tuya.smart.R;
import com.tuya.smart.homepage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.TestCloud;
import unnamed.GuideMaskLayer;
import unnamed.GuidePriority;

@RunWith(RobolectricTestRunner.class)
public class GuideMaskTest {

    /** The guide mask shown over the activity, or null. */
    private static GuideView shownGuide(Activity activity) {
        // Masks sit as direct children of the decor view, so only that level is searched, and the
        // first GuideView found is returned.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static HomeActivity homeScreen() {
        TestCloud.signIn("u1");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void theSecurityGuideShowsOnceOnTheHomeScreen() {
        HomeActivity activity = homeScreen();
        GuideView guide = shownGuide(activity);
        assertEquals(R.id.iv_menu_security, guide.getTargetView().getId());
        assertNotNull(GuideMaskLayer.GuideMaskLayerFinder.findShowingLayer(activity));
        guide.performClick();
        assertNull(shownGuide(activity));
        assertNull(shownGuide(Robolectric.buildActivity(HomeActivity.class).setup().get()));
    }

    private static View toolbarEntry(HomeActivity activity, int id, String tag) {
        // Builds a bare toolbar entry with the given id and tag and adds it to the toolbar, giving
        // a guide a real target view in the layout.
        ImageView entry = new ImageView(activity);
        entry.setId(id);
        entry.setTag(tag);
        ((ViewGroup) activity.findViewById(R.id.homepage_toolbar)).addView(entry);
        return entry;
    }

    @Test
    public void guidesShowByPrioritySkippingThoseAlreadyShown() {
        HomeActivity activity = homeScreen();
        // Dismisses the security guide that appeared on its own, so the security guide added below
        // counts as already shown.
        shownGuide(activity).performClick();
        View ipc = toolbarEntry(activity, R.id.iv_menu_ipc, "ipc");
        View scene = toolbarEntry(activity, R.id.iv_menu_second, "scene");
        new GuideMaskLayer.Builder()
                .addGuide(GuidePriority.IPC, new GuideView(activity, ipc, "ipc"))
                .addGuide(GuidePriority.SECURITY, new GuideView(activity, activity.findViewById(R.id.iv_menu_security), "security"))
                .addGuide(GuidePriority.SCENE, new GuideView(activity, scene, "scene"))
                .build().reset();
        // The scene entry is expected first, then IPC; the security guide does not reappear.
        GuideView first = shownGuide(activity);
        assertEquals(R.id.iv_menu_second, first.getTargetView().getId());
        first.performClick();
        GuideView second = shownGuide(activity);
        assertEquals(R.id.iv_menu_ipc, second.getTargetView().getId());
        second.performClick();
        assertNull(shownGuide(activity));
    }
}
