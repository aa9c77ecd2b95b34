package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import com.tuya.sdk.bluetooth.ConnectManager;
import com.tuya.smart.android.device.bean.ProductBean;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.sdk.user.BaseUserApi;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import cloud.Cloud;
import cloud.TestCloud;
import device.Peripheral;
import device.TestDevices;
import device.TuyaBleDevice;
import device.V2Device;

@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TestCloud.signIn("u1");
        Peripheral.clear();
        if (ConnectManager.instance != null) {
            ConnectManager.instance.unregisterBluetoothListener();
            ConnectManager.instance = null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tag (in range) in the signed-in user's home 7; the user has just logged in. */
    private static DeviceBean loggedInWithTag(String devId, String uuid, boolean alarmOnDisconnect) {
        DeviceBean tag = tag(TestCloud.home(7, "Home"), devId, uuid, alarmOnDisconnect);
        tagInRange(devId);
        login();
        return tag;
    }

    private static DeviceBean tag(HomeBean home, String devId, String uuid, boolean alarmOnDisconnect) {
        DeviceBean tag = TestCloud.device(home, devId, "Keys");
        tag.setCategoryCode("ble_fdq");
        tag.setUuid(uuid);
        tag.getDps().put("5", alarmOnDisconnect);
        return tag;
    }

    /** The login succeeds: the app watches the current home, whose BLE devices the SDK connects. */
    private static void login() {
        BaseUserApi.onLoginSuccess(TuyaHomeSdk.getUserInstance().getUser());
        TestDevices.idle(5);
    }

    /** A bound BLE tag near the phone. */
    private static TuyaBleDevice tagInRange(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        bean.setLocalKey("k" + devId + "0123456789");
        bean.productBean = new ProductBean();
        bean.productBean.bluetooth = true;
        Cloud.<String, String>table("bleRegistered").put(bean.getUuid(), devId);
        String mac = String.format("AA:BB:CC:00:00:%02X", devId.hashCode() & 0xFF);
        return new V2Device(mac, bean.getUuid(), "pidTag", 200).boundTo(devId, bean.getLocalKey());
    }

    private static void lose(String devId) {
        for (Peripheral peripheral : Peripheral.all()) {
            if (peripheral instanceof TuyaBleDevice && devId.equals(((TuyaBleDevice) peripheral).devId)) {
                peripheral.leaveRange();
            }
        }
        TestDevices.idle(1);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @SuppressWarnings("unchecked")
    private static boolean ringing(Object owner, String player) throws Exception {
        Field field = owner.getClass().getDeclaredField(player);
        field.setAccessible(true);
        WeakReference<MediaPlayer> ref = (WeakReference<MediaPlayer>) field.get(owner);
        return ref != null && ref.get() != null && ref.get().isPlaying();
    }

    private static void advertise(String uuid) throws Exception {
        byte[] frame = new byte[30];
        frame[0] = 26;
        frame[1] = (byte) 0xFF;
        frame[2] = 0x4C;
        frame[4] = 0x02;
        frame[5] = 0x15;
        System.arraycopy(uuid.getBytes(StandardCharsets.US_ASCII), 0, frame, 6, 16);
        TuyaHomeSdk.getBleOperator().advertise(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(frame), -60, 0));
        idle();
    }

    @Test
    public void aConnectedTagThatBreaksWithItsAlarmOnNotifiesRingsAndReportsWhereThePhoneWas() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(120.5);
        location.setLatitude(30.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        loggedInWithTag("tagA", "TAG-A-0000000001", true);

        lose("tagA");

        assertEquals("Keys is disconnected from your phone", text(notification(Objects.hashCode("tagA"))));
        assertTrue(ringing(AntiLostManager.INSTANCE, "alarmPlayer"));
        Map<String, String> where = Cloud.<String, Map<String, String>>table("deviceLocations").get("tagA");
        assertEquals("120.5", where.get("lon"));
        assertEquals("30.25", where.get("lat"));
        long end = System.currentTimeMillis() + 6000;
        while (ringing(AntiLostManager.INSTANCE, "alarmPlayer") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse("the disconnect alarm rings for 3 s", ringing(AntiLostManager.INSTANCE, "alarmPlayer"));
    }

    @Test
    public void onlyABreakOfAConnectedTagWithTheAlarmOnNotifies() {
        HomeBean home = TestCloud.home(7, "Home");
        tag(home, "tagQ", "TAG-Q-0000000001", false).setCategoryCode("fdq");
        tagInRange("tagQ");
        tag(home, "tagN", "TAG-N-0000000001", true);
        tagInRange("tagN").leaveRange();
        login();

        lose("tagQ");
        assertNull(notification(Objects.hashCode("tagQ")));
        assertNull(notification(Objects.hashCode("tagN")));
    }

    @Test
    public void theFindPhoneDpRingsAndNotifiesUntilTheNotificationIsClosed() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        loggedInWithTag("tagF", "TAG-F-0000000001", false);

        TuyaDevice.onDpUpdate("tagF", "{\"4\":true}");
        Notification notification = notification(11012);
        assertEquals("Keys is looking for your phone", text(notification));
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        notification.deleteIntent.send();
        idle();
        assertNull(notification(11012));
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));

        TuyaDevice.onDpUpdate("tagF", "{\"4\":true}");
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        TuyaDevice.onDpUpdate("tagF", "{\"4\":false}");
        assertNull(notification(11012));
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));
    }

    @Test
    public void handlingThePhoneStopsTheRingButTheAlarmsOwnVolumeRaiseDoesNot() throws Exception {
        loggedInWithTag("tagP", "TAG-P-0000000001", false);
        TuyaDevice.onDpUpdate("tagP", "{\"4\":true}");

        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 3).putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 7));
        idle();
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertNull(notification(11012));
    }

    @Test
    public void aMonitoredTagsBeaconRingsAndNotifiesUntilTheAlertIsClosed() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        loggedInWithTag("tagB", "TAG-B-0000000001", false);

        AntiLostManager.INSTANCE.closeBeaconMonitor("tagB");
        advertise("TAG-B-0000000001");
        assertNull(notification(12001));

        AntiLostManager.INSTANCE.openBeaconMonitor("tagB");
        advertise("TAG-B-0000000001");
        Notification notification = notification(12001);
        assertEquals("Keys is looking for your phone", text(notification));
        assertTrue(ringing(FindAlertNotifier.getInstance(), "alarmPlayer"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        notification.contentIntent.send();
        idle();
        assertNull(notification(12001));
        assertFalse(ringing(FindAlertNotifier.getInstance(), "alarmPlayer"));
    }

    @Test
    public void afterLogoutTheTagsOfANewCurrentHomeAreNotWatched() {
        loggedInWithTag("tagL1", "TAG-L-0000000001", true);
        TuyaHomeSdk.getUserInstance().logout(null);
        idle();
        tag(TestCloud.home(8, "Office"), "tagL2", "TAG-L-0000000002", true);
        tagInRange("tagL2");

        AbsFamilyService family = AppServices.getService(AbsFamilyService.class.getName());
        family.changeHome(8, "Office");
        TestDevices.idle(5);
        lose("tagL2");
        assertNull(notification(Objects.hashCode("tagL2")));
    }
}
