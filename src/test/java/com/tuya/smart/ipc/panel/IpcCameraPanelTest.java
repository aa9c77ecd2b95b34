/*
 * Robolectric tests that drive the camera panels end to end, checking the text each panel shows.
 * Each test signs a user in, creates a home holding one camera, and opens a panel either from the
 * home device list or through a route. After an action, the test idles the main looper so that
 * posted work runs before it asserts. Device events reach the panel through TuyaDevice.push. Timed
 * playback is advanced with idleFor on the main looper instead of real waiting.
 */
package com.tuya.smart.ipc.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.ipc.ap.activity.CameraAPActivity;
import com.tuya.smart.ipc.panel.activity.IpcCameraPanelActivity;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloud.TestCameras;
import cloud.TestCloud;
import unnamed.TestViews;
import unnamed.ClipboardUtils;
import unnamed.PanelRouteBuilder;

@RunWith(RobolectricTestRunner.class)
public class IpcCameraPanelTest {
    /**
     * The camera created in setUp. Tests change its online flag, name or data points, then push an
     * event so the panel reads the new state.
     */
    private DeviceBean camera;
    /**
     * Holds the panel most recently opened by openRoute. It stays null in tests that never open a
     * route, which is why tearDown checks it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        // A signed-in user and a home must exist first, because the camera is created inside that
        // home.
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(1, "Home");
        camera = TestCameras.camera(home, "cam1", "Garden");
    }

    @After
    public void tearDown() {
        // Only the panel opened through openRoute is torn down here; the HomeActivity built
        // directly in the first test is not tracked.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the tasks already due on the main looper, so clicks and pushed events take effect
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the route as a device list does; returns the Activity it started. */
    private Activity openRoute(String route) {
        // The router only starts an Activity; it does not build one, so the started Intent is read
        // back from the application's shadow.
        ClipboardUtils.openRoute(new PanelRouteBuilder(RuntimeEnvironment.getApplication(), route).putParam("devId", "cam1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class is loaded by the name in the Intent and built with that same Intent, so
            // the panel reads devId as on a real launch. A missing class fails the test as an
            // AssertionError.
            controller = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Lets work posted while the panel starts up reach the views before the caller reads them.
        idle();
        return controller.get();
    }

    /**
     * A view id that does not refer to a TextView fails with a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * Clicks the child at index in a container, such as one row in the days or pieces list, then
     * idles so the click's effects show.
     */
    private void click(int containerId, int index) {
        ((ViewGroup) controller.get().findViewById(containerId)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void aCameraInTheHomesDeviceListOpensItsPanel() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.homepage_device_rv);
        // The list fills in after setup, so the test waits for an adapter with at least one row;
        // otherwise there would be no child to click.
        TestCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestViews.rows(list).get(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The click only starts an Intent and no panel is built, so only the target class and the
        // devId extra are checked.
        assertEquals(IpcCameraPanelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("cam1", started.getStringExtra("devId"));
    }

    @Test
    public void routesOpenTheirPanels() {
        assertTrue(openRoute("ipc_camera_panel_3") instanceof IpcCameraPanelActivity);
        assertEquals("Garden", text(R.id.camera_panel_name));
        // The first panel is destroyed before the second route overwrites controller, because
        // tearDown ends only the last one.
        controller.pause().stop().destroy();
        assertTrue(openRoute("camera_ap_panel") instanceof CameraAPActivity);
        assertEquals("Garden", text(R.id.camera_list_title));
    }

    @Test
    public void sdCardPlaybackPlaysTheDaysPiecesInTurn() {
        // Two records on the same day should produce one day entry that holds two pieces.
        TestCameras.sdRecord("cam1", TestCameras.today(1, 0), TestCameras.today(1, 1));
        TestCameras.sdRecord("cam1", TestCameras.today(2, 0), TestCameras.today(2, 1));
        openRoute("ipc_camera_panel_3");
        assertEquals("Connected", text(R.id.camera_panel_status));
        ViewGroup days = controller.get().findViewById(R.id.camera_panel_days);
        assertEquals(1, days.getChildCount());
        click(R.id.camera_panel_days, 0);
        assertEquals(2, ((ViewGroup) controller.get().findViewById(R.id.camera_panel_pieces)).getChildCount());

        click(R.id.camera_panel_pieces, 0);
        assertEquals("Playing", text(R.id.camera_panel_status));
        controller.get().findViewById(R.id.camera_panel_play).performClick();
        idle();
        assertEquals("Paused", text(R.id.camera_panel_status));
        controller.get().findViewById(R.id.camera_panel_play).performClick();
        idle();
        assertEquals("Playing", text(R.id.camera_panel_status));

        // Advancing 61 seconds runs the delayed work that ends the first piece. The panel then
        // plays the second piece, and a second advance ends that last piece.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Playing", text(R.id.camera_panel_status)); // the second piece
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Playback finished", text(R.id.camera_panel_status));

        click(R.id.camera_panel_pieces, 1);
        // Picking a day stops the stream. Advancing the clock afterwards leaves the status at
        // Connected, so no end-of-piece timer remains pending.
        click(R.id.camera_panel_days, 0); // another day stops the stream
        assertEquals("Connected", text(R.id.camera_panel_status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Connected", text(R.id.camera_panel_status));
    }

    @Test
    public void soundAndTalkGoThroughTheSession() {
        openRoute("ipc_camera_panel_3");
        // Two clicks on the mute button switch its label between Sound on and Sound off.
        controller.get().findViewById(R.id.camera_panel_mute).performClick();
        idle();
        assertEquals("Sound on", text(R.id.camera_panel_mute));
        controller.get().findViewById(R.id.camera_panel_mute).performClick();
        idle();
        assertEquals("Sound off", text(R.id.camera_panel_mute));
        controller.get().findViewById(R.id.camera_panel_talk).performClick();
        idle();
        assertEquals("Talking", text(R.id.camera_panel_status));
    }

    @Test
    public void anOfflineCameraCannotBeReached() {
        // Marked offline before the panel opens, the camera shows the connection error and no
        // recording days load.
        camera.setIsOnline(false);
        openRoute("ipc_camera_panel_3");
        assertEquals("Cannot connect to the camera", text(R.id.camera_panel_status));
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.camera_panel_days)).getChildCount());
    }

    @Test
    public void deviceEventsReachThePanel() {
        openRoute("ipc_camera_panel_3");
        // The name is changed on the bean first; the device-info event carries only the id, so the
        // panel must read the name again.
        camera.setName("Porch");
        TuyaDevice.push("cam1", l -> l.onDevInfoUpdate("cam1"));
        idle();
        assertEquals("Porch", text(R.id.camera_panel_name));
        TuyaDevice.push("cam1", l -> l.onStatusChanged("cam1", false));
        idle();
        assertEquals("Offline", text(R.id.camera_panel_status));
        // The value goes out in the event JSON and is also stored on the bean before idling, so
        // the panel shows No SD card from either source.
        TuyaDevice.push("cam1", l -> l.onDpUpdate("cam1", "{\"sd_status\":5}"));
        camera.getDps().put("sd_status", 5);
        idle();
        assertEquals("No SD card", text(R.id.camera_panel_sdcard));
        camera.getDps().put("basic_private", true);
        TuyaDevice.push("cam1", l -> l.onDpUpdate("cam1", "{\"basic_private\":true}"));
        idle();
        assertEquals("Sleeping", text(R.id.camera_panel_status));
    }

    @Test
    public void aRemovedDeviceSendsTheUserHomeWithADialogOnce() {
        openRoute("ipc_camera_panel_3");
        // Removal starts HomeActivity from the application. The test builds it from that Intent so
        // the removal dialog it shows can be checked.
        TuyaDevice.push("cam1", l -> l.onRemoved("cam1"));
        idle();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals("The device has been removed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A second removal starts no further Activity and only shows a toast, so the dialog
        // appears once.
        TuyaDevice.push("cam1", l -> l.onRemoved("cam1"));
        idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("The device has been removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theApPanelFollowsTheCamerasLink() {
        openRoute("camera_ap_panel");
        assertEquals("Online", text(R.id.camera_list_status));
        // A network-status event with false changes the AP panel's Online to Network lost.
        TuyaDevice.push("cam1", l -> l.onNetworkStatusChanged("cam1", false));
        idle();
        assertEquals("Network lost", text(R.id.camera_list_status));
    }
}
