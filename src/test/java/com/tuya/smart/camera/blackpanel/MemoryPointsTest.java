/*
 * Drives the camera panel's memory-point edit screen against the in-memory cloud. setUp stores
 * three points for one camera in the memoryPoints table and opens the edit screen from the camera
 * panel; the screen lists each point as a CheckBox row. Clicking the list action deletes the
 * checked rows, and a long click deletes one row. A checked point that is missing from the cloud
 * produces a message in the status view. The test keeps the list object it stored, so deletions
 * made in the cloud show in points.
 */
package com.tuya.smart.camera.blackpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.camera.blackpanel.activity.CameraCloudPlatformCollectionEditActivity;
import com.tuya.smart.home.sdk.bean.HomeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloud.Cloud;
import cloud.TestCameras;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class MemoryPointsTest {
    private List<JSONObject> points;
    private CameraCloudPlatformCollectionEditActivity screen;

    @Before
    public void setUp() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        TestCameras.camera(home, "cam1", "Garden");
        points = new ArrayList<>();
        for (String name : new String[]{"Door", "Gate", "Yard"}) {
            // Each point gets the lowercased name as id and seq 1, 2 and 3 from the list size
            // before the add, e.g. Door is id "door", seq 1.
            points.add(new JSONObject().fluentPut("id", name.toLowerCase()).fluentPut("seq", points.size() + 1).fluentPut("name", name));
        }
        Cloud.<String, List<JSONObject>>table("memoryPoints").put("cam1", points);
        // Opens the edit screen through the panel control camera_panel_points of camera cam1 and
        // keeps the started activity.
        screen = TestCameras.fromPanel("cam1", R.id.camera_panel_points, CameraCloudPlatformCollectionEditActivity.class).get();
    }

    private CheckBox row(int index) {
        return (CheckBox) ((ViewGroup) screen.findViewById(R.id.camera_list_items)).getChildAt(index);
    }

    private int rows() {
        return ((ViewGroup) screen.findViewById(R.id.camera_list_items)).getChildCount();
    }

    /**
     * Clicks the list action, then idles so the cloud answers and the list is redrawn.
     */
    private void delete() {
        screen.findViewById(R.id.camera_list_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedPointsAreDeletedThenOneFromTheCloud() {
        assertEquals(3, rows());
        row(0).setChecked(true);
        row(1).setChecked(true);
        delete();
        assertEquals(1, rows());
        assertEquals("Yard", row(0).getText().toString());
        // A long click deletes the row it was made on, without any row being checked.
        row(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows());
        // points is the same list object the cloud table holds, so its size shows what the cloud
        // removed.
        assertEquals(0, points.size());
    }

    @Test
    public void aPointGoneFromTheCloudCannotBeDeleted() {
        row(0).setChecked(true);
        // The point is removed from the cloud while the screen still shows it, so the deletion
        // fails and the message names the id "door".
        points.remove(0);
        delete();
        assertEquals("memory point door does not exist", ((TextView) screen.findViewById(R.id.camera_list_status)).getText().toString());
    }
}
