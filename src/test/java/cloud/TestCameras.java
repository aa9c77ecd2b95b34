/*
 * Seeds camera test data: a camera device in a home, recording spans on its SD card and in cloud
 * storage, and times for them in epoch seconds. fromPanel drives the real camera panel under
 * Robolectric, clicks one of its buttons and checks which page the click launches before starting
 * that page.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.ipc.panel.activity.IpcCameraPanelActivity;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Puts cameras into the cloud and device stand-ins: a camera in a home, its SD-card and cloud recordings.
 */
public final class TestCameras {

    public static DeviceBean camera(HomeBean home, String devId, String name) {
        DeviceBean camera = TestCloud.device(home, devId, name);
        // Only the category code sets a camera apart from the plain device that TestCloud.device
        // creates.
        camera.setCategoryCode("sp");
        return camera;
    }

    /** Today at the hour and minute (local time), in seconds. */
    public static int today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // Leftover milliseconds from now are dropped by the division; for hour 9 and minute 30
        // this gives today at 09:30:00 local time, in seconds since the epoch.
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    public static void sdRecord(String devId, int start, int end) {
        TuyaSmartCameraP2P.sdCard(devId).add(new int[]{start, end});
    }

    public static void cloudRecord(String devId, int start, int end) {
        // The device's list is created on its first record; each record is a {start, end} pair
        // appended in call order.
        Cloud.<String, List<int[]>>table("cloudStorage").computeIfAbsent(devId, k -> new ArrayList<>()).add(new int[]{start, end});
    }

    /** Opens the camera's panel, clicks one of its buttons and starts the page it opens. */
    public static <T extends Activity> ActivityController<T> fromPanel(String devId, int buttonId, Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpcCameraPanelActivity.class).putExtra("devId", devId);
        ActivityController<IpcCameraPanelActivity> panel = Robolectric.buildActivity(IpcCameraPanelActivity.class, intent).setup();
        // Runs the work the panel posted to the main looper during setup before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        panel.get().findViewById(buttonId).performClick();
        Intent next = shadowOf(panel.get()).getNextStartedActivity();
        // The panel is torn down before the next page opens; the assertion then fails if the click
        // launched a different page.
        panel.pause().stop().destroy();
        assertEquals(page.getName(), next.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(page, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }
}
