/*
 * Checks the camera message list opened from a camera panel: only the camera's own messages,
 * newest first; the days summary in the status line; filtering by tag; removing a message; and
 * refusing a camera that is not in the user's home. Messages are put straight into the
 * cameraMessages table as JSON objects carrying the fields the screen reads.
 */
package com.tuya.smart.ipc.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.R;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.messagecenter.activity.CameraMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cloud.Cloud;
import cloud.TestCameras;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class CameraMessageTest {
    private HomeBean home;

    @Before
    public void setUp() {
        TestCloud.signIn("u1");
        home = TestCloud.home(1, "Home");
        TestCameras.camera(home, "cam1", "Garden");
        // the screen lists the messages up to now: these came in the first seconds of today
        int midnight = TestCameras.today(0, 0);
        // Busy-waits until the clock is at least two seconds past midnight, so that none of the
        // messages stamped up to midnight + 2 lies in the future.
        while (System.currentTimeMillis() / 1000 < midnight + 2) {
            Thread.yield();
        }
        message("m1", "cam1", midnight, "motion", "Motion in the garden");
        message("m2", "cam1", midnight + 1, "motion", "Motion again");
        message("m3", "cam1", midnight + 2, "doorbell", "Someone rang");
        // m4 belongs to cam2, so cam1's list holds three.
        message("m4", "cam2", midnight + 2, "motion", "Another camera");
    }

    private static void message(String id, String devId, int time, String code, String content) {
        Cloud.<String, JSONObject>table("cameraMessages").put(id, new JSONObject().fluentPut("id", id).fluentPut("msgSrcId", devId)
                .fluentPut("time", time).fluentPut("msgCode", code).fluentPut("msgContent", content));
    }

    private CameraMessageActivity open(String devId) {
        return TestCameras.fromPanel(devId, R.id.camera_panel_messages, CameraMessageActivity.class).get();
    }

    private static ViewGroup group(CameraMessageActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void theCamerasMessagesAreListedFilteredAndRemoved() {
        CameraMessageActivity screen = open("cam1");
        ViewGroup list = group(screen, R.id.camera_list_items);
        assertEquals(3, list.getChildCount());
        // Newest first: m3, at midnight + 2, heads the list.
        assertTrue(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString().endsWith("Someone rang"));
        // The day of the month is zero-padded to two digits, so the 5th becomes "05".
        assertTrue(((TextView) screen.findViewById(R.id.camera_list_status)).getText().toString()
                .startsWith("Days with messages: " + String.format("%02d", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH))));

        ViewGroup tags = group(screen, R.id.camera_list_tags);
        // The two message codes, motion and doorbell, give two tags.
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(0).performClick(); // doorbell
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row's second child removes the message, and with the doorbell filter on, the
        // list empties; the table drops m3, leaving three of the four stored messages.
        assertEquals(0, list.getChildCount());
        Map<String, JSONObject> messages = Cloud.table("cameraMessages");
        assertEquals(3, messages.size());
    }

    @Test
    public void messagesOfACameraOutsideTheUsersHomesAreRefused() {
        TestCameras.camera(home, "cam2", "Porch");
        // Creating cam2 and then taking it off the home's device list leaves a camera outside the
        // user's home.
        home.getDeviceList().removeIf(device -> device.getDevId().equals("cam2"));
        CameraMessageActivity screen = open("cam2");
        assertEquals("device does not exist", ((TextView) screen.findViewById(R.id.camera_list_status)).getText().toString());
    }
}
