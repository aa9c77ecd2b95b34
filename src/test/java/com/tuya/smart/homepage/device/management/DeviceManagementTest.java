/*
 * Covers the home tab's device list and the management screen opened from it: devices and groups
 * listed with offline ones dimmed, removal of checked items, saving a dragged order, the nine-item
 * check limit, and errors reported when the cloud session is closed. Each test builds the same
 * home through home(), opens screens with Robolectric and waits on asynchronous loads with
 * TestCloud.idleUntil. Results are checked both on screen and in the Cloud tables.
 */
package com.tuya.smart.homepage.device.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.homepage.device.management.view.DeviceManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.Cloud;
import cloud.TestCloud;
import unnamed.TestViews;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    /**
     * Signs in u1 and builds home 7 with three items in list order: the lamp, the offline plug and
     * group 42, whose rows then read Lamp, Plug, All lights.
     */
    private HomeBean home() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        TestCloud.device(home, "lamp", "Lamp");
        TestCloud.device(home, "plug", "Plug").setIsOnline(false);
        TestCloud.group(home, 42, "All lights");
        return home;
    }

    /** The rows the list shows once the home is loaded. */
    private static List<View> rows(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.homepage_device_rv);
        // Waits until the adapter exists and has at least one item, because the list is filled
        // after the activity is set up and rows read earlier would be empty.
        TestCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return TestViews.rows(list);
    }

    private static String name(View row) {
        return TestViews.text(row, R.id.tv_dev_name);
    }

    /**
     * Opens management the way a user does: the home list must be loaded before the action button
     * is clicked, and the intent that click starts is the one DeviceManagementActivity is built
     * with.
     */
    private DeviceManagementActivity openManagement() {
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        rows(homeActivity);
        homeActivity.findViewById(R.id.homepage_device_action).performClick();
        Intent next = shadowOf(homeActivity).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceManagementActivity.class, next).setup().get();
    }

    @Test
    public void homeTabShowsTheHomesDevicesAndGroupsWithOfflineOnesDimmed() {
        home();
        List<View> rows = rows(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(3, rows.size());
        assertEquals("Lamp", name(rows.get(0)));
        assertEquals("Plug", name(rows.get(1)));
        assertEquals("All lights", name(rows.get(2)));
        // Online rows keep full opacity, while the offline plug is drawn at half opacity, 0.5.
        assertEquals(1f, rows.get(0).findViewById(R.id.cv_dev_item).getAlpha(), 0);
        assertEquals(0.5f, rows.get(1).findViewById(R.id.cv_dev_item).getAlpha(), 0);
    }

    @Test
    public void managementRemovesTheCheckedDevicesAndGroupsFromTheCloud() {
        HomeBean home = home();
        // Puts the plug and the group on mesh "mesh1" before management opens; both must still
        // leave the cloud once removed.
        home.getDeviceList().get(1).protocol = "blueMesh";
        home.getDeviceList().get(1).meshId = "mesh1";
        home.getGroupList().get(0).setType(1);
        home.getGroupList().get(0).setMeshId("mesh1");
        DeviceManagementActivity activity = openManagement();
        List<View> rows = rows(activity);
        rows.get(1).performClick();
        rows.get(2).performClick();
        // Each row click toggles that row's check, and the title counts the checked rows, so the
        // plug and the group give "2 selected".
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.homepage_device_title)).getText().toString());
        activity.findViewById(R.id.homepage_device_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestCloud.idleUntil(() -> rows(activity).size() == 1);
        assertEquals("Lamp", name(rows(activity).get(0)));
        assertFalse(Cloud.table("devices").containsKey("plug"));
        // The key is 42L because the groups table is keyed by long ids; an int 42 would box to
        // Integer and never match.
        assertFalse(Cloud.table("groups").containsKey(42L));
        assertTrue(Cloud.table("devices").containsKey("lamp"));
    }

    @Test
    public void draggedOrderIsSavedToTheCloud() {
        home();
        DeviceManagementActivity activity = openManagement();
        rows(activity);
        // Moving adapter position 2 to position 0 puts the group first, so after saving, a fresh
        // home screen lists All lights and then Lamp.
        RecyclerView list = activity.findViewById(R.id.homepage_device_rv);
        ((unnamed.BaseItemAdapter<?, ?>) list.getAdapter()).onItemMove(2, 0);
        activity.findViewById(R.id.homepage_device_action).performClick();
        // The screen finishes once the order is saved, so finishing is the signal to go on.
        TestCloud.idleUntil(activity::isFinishing);
        List<View> rows = rows(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals("All lights", name(rows.get(0)));
        assertEquals("Lamp", name(rows.get(1)));
    }

    @Test
    public void atMostNineItemsCanBeChecked() {
        HomeBean home = home();
        // Seven more devices make ten rows in all. Clicking every row stops at nine checked, and
        // the tenth click shows the limit toast instead.
        for (int i = 0; i < 7; i++) {
            TestCloud.device(home, "d" + i, "Device " + i);
        }
        DeviceManagementActivity activity = openManagement();
        for (View row : rows(activity)) {
            row.performClick();
        }
        assertEquals("9 selected", ((TextView) activity.findViewById(R.id.homepage_device_title)).getText().toString());
        assertEquals(activity.getString(R.string.ty_device_sort_delete_max), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicesTheCloudRefusesToRemoveAreNamedAndStay() {
        home();
        DeviceManagementActivity activity = openManagement();
        rows(activity).get(1).performClick();
        activity.findViewById(R.id.homepage_device_remove).performClick();
        // Closing the session after the remove tap but before confirming makes the cloud refuse
        // the removal itself.
        Cloud.closeSession();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The failure dialog replaces the confirmation, so the test waits until the latest dialog
        // is a different one.
        TestCloud.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        ShadowAlertDialog failure = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.device_blew_remove_fail), failure.getTitle().toString());
        assertEquals("Plug", failure.getMessage().toString());
        assertTrue(Cloud.table("devices").containsKey("plug"));
    }

    @Test
    public void anOrderTheCloudRefusesIsReportedAndManagementStaysOpen() {
        home();
        DeviceManagementActivity activity = openManagement();
        rows(activity);
        // With the session closed, tapping the save action shows the cloud's error text as a
        // toast, and the screen does not finish.
        Cloud.closeSession();
        activity.findViewById(R.id.homepage_device_action).performClick();
        TestCloud.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("session invalid, please log in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
