/*
 * Exercises the app's anti-loss features for BLE tags under Robolectric: the alarm when a tag
 * disconnects, the find-phone ring that dp 4 triggers, and the alert a tag's beacon raises. Each
 * test builds accounts, homes and tags with the TestCloud and Peripheral helpers. It then reaches
 * a logged-in state, either by calling the SDK's login hook or by tapping through the login
 * screens. Next it changes a tag's link, dps or advertisements, and checks which notifications
 * were posted and whether the MediaPlayer fields read by reflection are playing. The disconnect
 * notice uses the hash of the device id as its notification id, the find-phone notice uses 11012
 * and the beacon alert uses 12001. setUp resets the singletons so that no ring or connection
 * carries over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.sdk.bluetooth.ConnectManager;
import com.tuya.smart.R;
import com.tuya.smart.android.device.bean.ProductBean;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.sdk.user.BaseUserApi;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.login.base.activity.Screens;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import cloud.Cloud;
import cloud.TestCloud;
import device.Peripheral;
import device.TestDevices;
import device.TuyaBleDevice;
import device.V2Device;

/**
 * The h2000dp qualifier gives a screen tall enough for every menu and list row the tests tap to be
 * laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AntiLostTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shadow media players only handle sources they have media info for, so the default alarm
        // tone is registered as a 1000 ms track with no preparation delay; without this, the rings
        // could not prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Static state outlives each test, so peripherals are cleared. The ConnectManager
        // singleton has its Bluetooth listener unregistered before it is dropped, so that the next
        // login builds a fresh one.
        Peripheral.clear();
        if (ConnectManager.instance != null) {
            ConnectManager.instance.unregisterBluetoothListener();
            ConnectManager.instance = null;
        }
        // Stops any find ring or beacon alert an earlier test left in these singletons, so that a
        // ringing check cannot pass on a stale player.
        AntiLostManager.INSTANCE.closeFindNotify();
        FindAlertNotifier.getInstance().closeAlert();
    }

    /**
     * Runs only the main-looper tasks already due and does not move the clock;
     * TestDevices.idle(seconds) is used wherever timed work has to fire.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tag (in range) in the signed-in user's home 7; the user has just logged in. */
    private static DeviceBean loggedInWithTag(String devId, String uuid, boolean alarmOnDisconnect) {
        TestCloud.signIn("u1");
        DeviceBean tag = tag(TestCloud.home(7, "Home"), devId, uuid, alarmOnDisconnect);
        // The tag is made reachable before login, because login is what starts the connects to
        // bound tags.
        tagInRange(devId);
        login();
        return tag;
    }

    private static DeviceBean tag(HomeBean home, String devId, String uuid, boolean alarmOnDisconnect) {
        DeviceBean tag = TestCloud.device(home, devId, "Keys");
        // The category code matters: onlyABreakOfAConnectedTag... gives one tag the code "fdq"
        // instead, and that tag raises no disconnect notice.
        tag.setCategoryCode("ble_fdq");
        tag.setUuid(uuid);
        // Dp 5 holds the alarm-on-disconnect flag that the tests switch on or off.
        tag.getDps().put("5", alarmOnDisconnect);
        return tag;
    }

    /** The login succeeds: the app watches the current home, whose BLE devices the SDK connects. */
    private static void login() {
        BaseUserApi.onLoginSuccess(TuyaHomeSdk.getUserInstance().getUser());
        // Five seconds of looper time let the home load and the SDK finish connecting its BLE
        // tags.
        TestDevices.idle(5);
    }

    /** A bound BLE tag near the phone. */
    private static TuyaBleDevice tagInRange(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // The local key is built from the id, so "tagA" gives "ktagA0123456789"; the peripheral is
        // bound with the same key, so the bean and the device agree.
        bean.setLocalKey("k" + devId + "0123456789");
        bean.productBean = new ProductBean();
        bean.productBean.bluetooth = true;
        // Maps the tag's uuid to its device id in the cloud's bleRegistered table, the state a
        // past pairing leaves.
        Cloud.<String, String>table("bleRegistered").put(bean.getUuid(), devId);
        // The address's last byte is the low byte of the id's hash written as two hex digits, so
        // each id gets a fixed address ending between 00 and FF.
        String mac = String.format("AA:BB:CC:00:00:%02X", devId.hashCode() & 0xFF);
        return new V2Device(mac, bean.getUuid(), "pidTag", 200).boundTo(devId, bean.getLocalKey());
    }

    /** Registered accounts (password "secret"); the app is logged out. */
    private static void accounts(String... phones) {
        Cloud.reset();
        for (String phone : phones) {
            TestCloud.register("1", phone, "secret");
        }
    }

    private static HomeBean homeOf(String phone, long homeId, String name) {
        // A cloud session is open as that account only while the home is created, so the home
        // belongs to that account while the app itself stays logged out.
        Cloud.openSession(TestCloud.uid(phone));
        HomeBean home = TestCloud.home(homeId, name);
        Cloud.closeSession();
        return home;
    }

    /** From the launcher: the login screen, the account and its password, on to the home screen. */
    private static HomeActivity logIn(String phone) {
        Activity guide = Screens.launch();
        Screens.click(guide, R.id.login_to_login);
        // Each Screens.next call picks up the activity that the previous screen started.
        Activity login = Screens.next(guide);
        Screens.type(login, R.id.login_account, phone);
        Screens.type(login, R.id.login_password, "secret");
        Screens.click(login, R.id.login_submit);
        HomeActivity home = Screens.next(login);
        // Five seconds let the home screen load the account's home and connect its tags.
        TestDevices.idle(5);
        return home;
    }

    /** Me, Settings, Log out. */
    private static void logOut(HomeActivity home) {
        Screens.click(home, R.id.homepage_tab_me);
        // The settings entry is found by the text it shows, as a user would find it, and is
        // clicked directly.
        shown(home.getWindow().getDecorView(), home.getString(R.string.personal_settings)).performClick();
        MenuRows.click(Screens.next(home), "logout");
        TestDevices.idle(1);
    }

    private static View shown(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text
        // exactly, or null if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void lose(String devId) {
        // Every peripheral bound to the id leaves range, not only the first one found.
        for (Peripheral peripheral : Peripheral.all()) {
            if (peripheral instanceof TuyaBleDevice && devId.equals(((TuyaBleDevice) peripheral).devId)) {
                peripheral.leaveRange();
            }
        }
        // One second of looper time lets the app handle the disconnect before the test asserts.
        TestDevices.idle(1);
    }

    private Notification notification(int id) {
        // Returns null when nothing is posted under the id, and the tests rely on this to assert
        // that no notice appeared.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static MediaPlayer player(Object owner, String name) throws Exception {
        // Reads a private player field by reflection, so a renamed field makes the test fail here
        // with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(owner);
    }

    private static boolean ringing(Object owner, String name) throws Exception {
        // A field that is still null counts as not ringing.
        return player(owner, name) != null && player(owner, name).isPlaying();
    }

    /** Android's media service does not keep a playing player from the collector; Robolectric's queued playback events do. */
    private static void collectGarbage(Object owner, String name) throws Exception {
        // Clearing the shadow player's queued messages drops the references they hold, so the
        // owner's field is left as the only thing keeping the player reachable.
        shadowOf(player(owner, name)).getHandler().removeCallbacksAndMessages(null);
        // A weak reference to a fresh object is cleared only after a collection has run, so gc is
        // called until that happens (at most 20 times) and then once more.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        System.gc();
    }

    private static void advertise(String uuid) throws Exception {
        // Builds a 30-byte scan record by hand and copies the first 16 ASCII bytes of the uuid
        // starting at offset 6. A 16-character uuid such as "TAG-B-0000000001" fills that slot
        // exactly, and a shorter one makes arraycopy throw.
        byte[] frame = new byte[30];
        frame[0] = 26;
        frame[1] = (byte) 0xFF;
        frame[2] = 0x4C;
        frame[4] = 0x02;
        frame[5] = 0x15;
        System.arraycopy(uuid.getBytes(StandardCharsets.US_ASCII), 0, frame, 6, 16);
        // Passes the result straight to the SDK's BLE operator, as if a scan had seen it from a
        // fixed address at -60 dBm; the idle afterwards runs whatever the app posts in response.
        TuyaHomeSdk.getBleOperator().advertise(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(frame), -60, 0));
        idle();
    }

    @Test
    public void aConnectedTagThatBreaksWithItsAlarmOnNotifiesRingsAndReportsWhereThePhoneWas() throws Exception {
        // The location permission and a simulated GPS fix let the disconnect handling read where
        // the phone was; the fix is later expected as strings in the cloud's deviceLocations
        // table.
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
        // The loop polls wall-clock time in 100 ms sleeps and gives up after 6 s; the assertion
        // that follows requires the alarm to have stopped on its own.
        long end = System.currentTimeMillis() + 6000;
        while (ringing(AntiLostManager.INSTANCE, "alarmPlayer") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse("the disconnect alarm rings for 3 s", ringing(AntiLostManager.INSTANCE, "alarmPlayer"));
    }

    @Test
    public void onlyABreakOfAConnectedTagWithTheAlarmOnNotifies() {
        TestCloud.signIn("u1");
        HomeBean home = TestCloud.home(7, "Home");
        // tagQ has its alarm off and a different category code. tagN has its alarm on but leaves
        // range before login, so it is never connected and has no link to break.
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
        // The alarm stream starts at volume 1, so the later check shows that the find ring raised
        // it to the stream's maximum.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        loggedInWithTag("tagF", "TAG-F-0000000001", false);

        TuyaDevice.onDpUpdate("tagF", "{\"4\":true}");
        Notification notification = notification(11012);
        assertEquals("Keys is looking for your phone", text(notification));
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Sending the delete intent acts as the user dismissing the notice, and idling runs its
        // handling.
        notification.deleteIntent.send();
        idle();
        assertNull(notification(11012));
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));

        // A second find request rings again, and dp 4 turning false stops the ring and clears the
        // notice with no user action.
        TuyaDevice.onDpUpdate("tagF", "{\"4\":true}");
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        TuyaDevice.onDpUpdate("tagF", "{\"4\":false}");
        assertNull(notification(11012));
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));
    }

    @Test
    public void aRingingAlarmKeepsRingingThroughAGarbageCollectionUntilItIsClosed() throws Exception {
        loggedInWithTag("tagG", "TAG-G-0000000001", false);
        TuyaDevice.onDpUpdate("tagG", "{\"4\":true}");
        // Starts the beacon-driven ring as well, so both players go through a collection.
        advertise("TAG-G-0000000001");
        collectGarbage(AntiLostManager.INSTANCE, "findPlayer");
        collectGarbage(FindAlertNotifier.getInstance(), "alarmPlayer");
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertTrue(ringing(FindAlertNotifier.getInstance(), "alarmPlayer"));

        // Each ring has its own stop: dp 4 turning false ends the find ring, and the alert's
        // content intent ends the beacon ring.
        TuyaDevice.onDpUpdate("tagG", "{\"4\":false}");
        notification(12001).contentIntent.send();
        idle();
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertFalse(ringing(FindAlertNotifier.getInstance(), "alarmPlayer"));
    }

    @Test
    public void handlingThePhoneStopsTheRingButTheAlarmsOwnVolumeRaiseDoesNot() throws Exception {
        loggedInWithTag("tagP", "TAG-P-0000000001", false);
        TuyaDevice.onDpUpdate("tagP", "{\"4\":true}");

        // A volume change from 3 to 7, like the one the ring's own raise reports, must not count
        // as the user handling the phone.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 3).putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 7));
        idle();
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));

        // Unlocking the phone counts as handling it, so the ring stops and the find notice is
        // cleared.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertFalse(ringing(AntiLostManager.INSTANCE, "findPlayer"));
        assertNull(notification(11012));
    }

    @Test
    public void aMonitoredTagsBeaconRingsAndNotifiesUntilTheAlertIsClosed() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to silent so the test can see the alert switch it back to normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        loggedInWithTag("tagB", "TAG-B-0000000001", false);

        // With the monitor closed, the same beacon raises no alert; once it is opened, the next
        // advertisement does.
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
        // Logout comes first, and the new home and its tag are created while logged out; the
        // family service found by its class name then switches to that home.
        TuyaHomeSdk.getUserInstance().logout(null);
        idle();
        tag(TestCloud.home(8, "Office"), "tagL2", "TAG-L-0000000002", true);
        tagInRange("tagL2");

        AbsFamilyService family = AppServices.getService(AbsFamilyService.class.getName());
        family.changeHome(8, "Office");
        TestDevices.idle(5);
        lose("tagL2");
        // Although tagL2 has its alarm on and was in range, losing it posts no notice.
        assertNull(notification(Objects.hashCode("tagL2")));
    }

    @Test
    public void theTagsOwnFindPhoneButtonRingsThePhoneOverBluetooth() throws Exception {
        accounts("5550100");
        tag(homeOf("5550100", 16, "Home"), "tagK", "TAG-K-0000000001", false);
        TuyaBleDevice device = tagInRange("tagK");
        // The tag is placed in the account's home before the login is made through the screens.
        logIn("5550100");

        // The tag reports dp 4 over its own BLE link, instead of through TuyaDevice.onDpUpdate as
        // in the other tests.
        device.press(4, 1, new byte[]{1});
        TestDevices.idle(1);
        assertEquals("Keys is looking for your phone", text(notification(11012)));
        assertTrue(ringing(AntiLostManager.INSTANCE, "findPlayer"));
    }

    @Test
    public void afterLogoutNoTagIsConnectedOrWatchedAndNothingRingsNotEvenOneThatJoinsTheHomeLater() throws Exception {
        accounts("5550100", "5550101");
        // The second account gets a home of its own, so that its later login lands on a home
        // without tagO.
        homeOf("5550101", 23, "Office");
        HomeBean first = homeOf("5550100", 17, "Home");
        tag(first, "tagO", "TAG-O-0000000001", true);
        TuyaBleDevice device = tagInRange("tagO");
        HomeActivity home = logIn("5550100");
        // The SDK's connect state for the tag reads 12 while logged in and 10 after logout.
        assertEquals(12, TuyaHomeSdk.getBleManager().getConnectState("tagO"));

        logOut(home);
        assertEquals(10, TuyaHomeSdk.getBleManager().getConnectState("tagO"));
        // After logout the test tries every trigger: a break, a find dp and a beacon.
        device.leaveRange();
        TestDevices.idle(1);
        TuyaDevice.onDpUpdate("tagO", "{\"4\":true}");
        advertise("TAG-O-0000000001");
        assertNull(notification(Objects.hashCode("tagO")));
        assertNull(notification(11012));
        assertNull(notification(12001));

        // A tag added later to the first account's home must not be watched while the second
        // account is logged in.
        tag(first, "tagO2", "TAG-O-0000000002", false);
        tagInRange("tagO2");
        logIn("5550101");
        TuyaDevice.onDpUpdate("tagO2", "{\"4\":true}");
        advertise("TAG-O-0000000002");
        assertNull(notification(11012));
        assertNull(notification(12001));
    }

    @Test
    public void loggingInAgainOrAsAnotherAccountLoadsThatAccountsOwnHomeAndWatchesItsTags() throws Exception {
        accounts("5550100", "5550101");
        tag(homeOf("5550100", 18, "Home"), "tagR", "TAG-R-0000000001", false);
        tagInRange("tagR");
        tag(homeOf("5550101", 19, "Office"), "tagS", "TAG-S-0000000001", false);
        tagInRange("tagS");
        // One full login and logout comes first, so the next login is a repeat.
        logOut(logIn("5550100"));

        HomeActivity home = logIn("5550100");
        assertEquals(12, TuyaHomeSdk.getBleManager().getConnectState("tagR"));
        TuyaDevice.onDpUpdate("tagR", "{\"4\":true}");
        assertEquals("Keys is looking for your phone", text(notification(11012)));

        logOut(home);
        home = logIn("5550101");
        // The title shows the second account's home, "Office", not the first account's home.
        assertEquals("Office", ((TextView) home.findViewById(R.id.homepage_title)).getText().toString());
        advertise("TAG-R-0000000001");
        assertNull(notification(12001));
        advertise("TAG-S-0000000001");
        assertEquals("Keys is looking for your phone", text(notification(12001)));
    }

    @Test
    public void aTagThatJoinsTheHomeIsWatchedAndOneRemovedFromItIsNot() throws Exception {
        accounts("5550100");
        homeOf("5550100", 20, "Home");
        // The product table gives pidTagJ1 the tag category, so the newly paired device is treated
        // as a tag.
        Cloud.<String, Map<String, Object>>table("products").put("pidTagJ1", Collections.singletonMap("category", "ble_fdq"));
        HomeActivity home = logIn("5550100");

        // A new, unbound tag comes into range; the add scan and startBleConfig pair it, and ten
        // seconds let the pairing finish and register the tag in the cloud.
        new V2Device("AA:BB:CC:00:00:4A", "TAG-J-0000000001", "pidTagJ1", 200);
        TestDevices.scanForNewDevices();
        TuyaHomeSdk.getBleManager().startBleConfig("TAG-J-0000000001", new HashMap<>(), null);
        TestDevices.idle(10);
        // Reads back the device id that the pairing assigned.
        String tagJ = Cloud.<String, String>table("bleRegistered").get("TAG-J-0000000001");
        advertise("TAG-J-0000000001");
        Notification alert = notification(12001);
        assertEquals("BLE device 0001 is looking for your phone", text(alert));
        // The alert is closed here so that any 12001 notice seen after the removal would have to
        // be a new one.
        alert.contentIntent.send();

        Screens.click(home, R.id.homepage_device_action);
        Activity manage = Screens.next(home);
        RecyclerView list = manage.findViewById(R.id.homepage_device_rv);
        // Waits until the manage list has loaded rows, then taps the first row.
        TestCloud.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TestViews.rows(list).get(0).performClick();
        manage.findViewById(R.id.homepage_device_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the device is gone from the cloud's devices table before sending the last
        // beacon.
        TestCloud.idleUntil(() -> !Cloud.table("devices").containsKey(tagJ));
        advertise("TAG-J-0000000001");
        assertNull(notification(12001));
    }
}
