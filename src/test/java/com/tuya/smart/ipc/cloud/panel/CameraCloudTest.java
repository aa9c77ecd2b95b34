/*
 * Tests the cloud storage screen opened from a camera panel: the days and pieces of stored video;
 * play, pause and speed; snapshots and recordings, which need storage permission; deleting a day;
 * downloading with its password copied to the clipboard; and a camera without the service. setUp
 * gives cam1 the service and four records. Each test opens the screen with open(), and tearDown
 * ends its lifecycle.
 */
package com.tuya.smart.ipc.cloud.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.gallery.activity.GalleryActivity;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.cloud.panel.activity.CameraCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import cloud.Cloud;
import cloud.TestCameras;
import cloud.TestCloud;

@RunWith(RobolectricTestRunner.class)
public class CameraCloudTest {
    private ActivityController<CameraCloudActivity> controller;
    private CameraCloudActivity cloud;

    @Before
    public void setUp() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        TestCameras.camera(home, "cam1", "Garden");
        // Without an entry in the cloudService table the camera has no service, as the last test
        // shows by removing it.
        Cloud.<String, Integer>table("cloudService").put("cam1", 10010);
        // One record falls a day earlier, since 86400 seconds is a day. The other three fall
        // today, and the second and third are back to back at today(1, 10).
        TestCameras.cloudRecord("cam1", TestCameras.today(1, 0) - 86400, TestCameras.today(1, 5) - 86400);
        TestCameras.cloudRecord("cam1", TestCameras.today(1, 0), TestCameras.today(1, 10));
        TestCameras.cloudRecord("cam1", TestCameras.today(1, 10), TestCameras.today(1, 20));
        TestCameras.cloudRecord("cam1", TestCameras.today(3, 0), TestCameras.today(3, 5));
    }

    @After
    public void tearDown() {
        // Every test must call open() first, because controller is set only there.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the camera's panel and, from it, the cloud storage. */
    private void open() {
        controller = TestCameras.fromPanel("cam1", R.id.camera_panel_cloud, CameraCloudActivity.class);
        cloud = controller.get();
    }

    private String text(int id) {
        return ((TextView) cloud.findViewById(id)).getText().toString();
    }

    private int count(int id) {
        return ((ViewGroup) cloud.findViewById(id)).getChildCount();
    }

    private void click(int id) {
        cloud.findViewById(id).performClick();
        // Runs the main looper after each click so the screen has applied it before the test reads
        // views or toasts.
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, then lets the looper run whatever
     * that starts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theLastDayPlaysFromItsTimeline() {
        open();
        // Yesterday and today make two days, and the last one, today, is selected on opening.
        assertEquals(2, count(R.id.cloud_days));
        assertTrue(((ViewGroup) cloud.findViewById(R.id.cloud_days)).getChildAt(1).isSelected());
        assertEquals(3, count(R.id.cloud_pieces));
        // Today's three pieces form two recordings because the two records sharing a boundary join
        // into one range.
        assertEquals("2 recordings", text(R.id.cloud_ranges));
        assertEquals("Playing", text(R.id.cloud_status));

        click(R.id.cloud_play);
        assertEquals("Paused", text(R.id.cloud_status));
        click(R.id.cloud_play);
        assertEquals("Playing", text(R.id.cloud_status));
        click(R.id.cloud_speed);
        assertEquals("Speed ×2", text(R.id.cloud_speed));
        // Advances the looper's clock six minutes so that the faster playback reaches its end and
        // reports it with a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("Playback finished", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) cloud.findViewById(R.id.cloud_days)).getChildAt(0).performClick();
        idle();
        // Picking yesterday, the first day, leaves its single piece on screen, and playback
        // resumes.
        assertEquals(1, count(R.id.cloud_pieces));
        assertEquals("Playing", text(R.id.cloud_status));
    }

    @Test
    public void snapshotsAndRecordingsNeedStorageAndAreSaved() {
        open();
        click(R.id.cloud_snapshot);
        // Without WRITE_EXTERNAL_STORAGE, a snapshot only asks for storage access.
        assertEquals("Allow storage access to save videos and pictures", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.cloud_snapshot);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        click(R.id.cloud_record);
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.cloud_record_timer).getVisibility());
        click(R.id.cloud_record);
        assertEquals(View.GONE, cloud.findViewById(R.id.cloud_record_timer).getVisibility());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        File folder = new File(cloud.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "Records");
        // The finished recording is the only file in the app's DCIM/Records folder.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void deletingTheDayLeavesTheOtherDays() {
        open();
        click(R.id.cloud_delete);
        confirm();
        assertEquals(1, count(R.id.cloud_days));
        // Deleting today leaves yesterday, both on screen and as the one record left for cam1 in
        // the cloudStorage table.
        assertEquals(1, Cloud.<String, List<int[]>>table("cloudStorage").get("cam1").size());
    }

    @Test
    public void aDownloadedDayComesWithItsPassword() {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.cloud_download);
        confirm();
        ClipboardManager clipboard = (ClipboardManager) cloud.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first confirmation starts the download and copies cam1's secret from the cloudSecret
        // table to the clipboard; the second confirmation opens the gallery.
        assertEquals(Cloud.<String, String>table("cloudSecret").get("cam1"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        confirm();
        assertEquals(GalleryActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraWithoutTheServiceShowsNoDays() {
        Cloud.<String, Integer>table("cloudService").remove("cam1");
        open();
        assertEquals("No cloud storage service", text(R.id.cloud_status));
        assertEquals(0, count(R.id.cloud_days));
    }
}
