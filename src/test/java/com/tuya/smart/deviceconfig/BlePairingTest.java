package com.tuya.smart.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.R;
import com.tuya.smart.config.ble.activity.BleScanActivity;
import com.tuya.smart.config.ble.activity.MeshAddActivity;
import com.tuya.smart.config.ble.activity.WifiConfigActivity;
import com.tuya.smart.deviceconfig.auto.activity.AddDeviceActivity;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloud.Cloud;
import cloud.TestCloud;
import device.TestDevices;
import device.TuyaBleDevice;
import device.V2Device;
import device.WifiV1Device;
import devices.Air;
import devices.MeshDevice;
import unnamed.BleConfigScanner;
import unnamed.DiscoverPrefs;

/**
 * Bluetooth pairing from the add-device page: the scan page, BLE bind, giving BLE+Wi-Fi devices the Wi-Fi, and mesh
 * devices joining the home's mesh.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePairingTest {
    /**
     * The add-device page is kept for tests that pair from it.
     */
    private HomeBean home;
    private AddDeviceActivity addDevice;

    @Before
    public void setUp() {
        // Returns the home of the signed-in account.
        home = TestDevices.start("u1");
        Air.reset();
        // The scanner is one shared instance, so a scan left running by an earlier test is stopped
        // first.
        BleConfigScanner.getInstance().stopScan();
        // Granted up front so the scan page does not stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static TuyaBleDevice inRange(TuyaBleDevice device, String name) {
        device.name = name;
        // Devices of type 300 and up get the Wi-Fi "home"/"secret1". chooseWifi always enters
        // "home", so only the password "secret1" can pair them.
        if (device.deviceType >= 300) {
            device.wifiSsid = "home";
            device.wifiPassword = "secret1";
        }
        return device;
    }

    private static V2Device ble(int n, String name) {
        // n goes into a single digit of the MAC and uuid, so it must stay between 0 and 9. Type
        // 200 is below 300, so these devices get no Wi-Fi.
        return (V2Device) inRange(new V2Device("AA:00:00:00:02:0" + n, "tuyable0000020" + n, "pidble", 200), name);
    }

    /** Lets the seconds pass; what the scan's own thread hears reaches the screens. */
    private static void pass(int seconds) {
        // Runs seconds + 1 rounds. The first advances no time and each later round advances one.
        // Each round sleeps 20 × 5 ms and idles the main looper, so posts from the scan's thread
        // land on the screens.
        for (int i = 0; i <= seconds; i++) {
            TestDevices.idle(i == 0 ? 0 : 1);
            for (int j = 0; j < 20; j++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the page started is not the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The result a finished page hands back to the page that opened it. */
    private static void answer(Activity page, Activity to) {
        // The page must already have finished itself. Its result goes to the request the opening
        // page last started for a result.
        assertTrue(page.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private void clickAddDeviceRow(String text) {
        List<String> rows = AddDeviceTest.rows(addDevice);
        // The row list is the failure message, so a missing label shows what was there.
        assertTrue(rows.toString(), rows.contains(text));
        ((LinearLayout) addDevice.findViewById(R.id.config_found_list)).getChildAt(rows.indexOf(text)).performClick();
    }

    private BleScanActivity openScanPage() {
        addDevice = AddDeviceTest.openAddDevice().get();
        // Gives the add page a second to settle before the scan button is tapped.
        pass(1);
        addDevice.findViewById(R.id.config_ble_scan).performClick();
        BleScanActivity scan = next(addDevice, BleScanActivity.class);
        pass(1);
        return scan;
    }

    private static List<String> scanRows(BleScanActivity scan) {
        RecyclerView list = scan.findViewById(R.id.rv_device_list);
        // The list creates no child views until measured and laid out. 1000 × 2000 is enough to
        // lay out every row these tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.scan_device_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.scan_device_add)).getText());
        }
        return rows;
    }

    private static List<String> sorted(List<String> rows) {
        // Sorts in place. The order devices are found in is not fixed.
        Collections.sort(rows);
        return rows;
    }

    private static String title(BleScanActivity scan) {
        return ((TextView) scan.findViewById(R.id.tvSearchResultTitle)).getText().toString();
    }

    private static void clickRow(BleScanActivity scan, int row) {
        // Lays the list out first so the row's view exists.
        scanRows(scan);
        RecyclerView list = scan.findViewById(R.id.rv_device_list);
        list.getChildAt(row).findViewById(R.id.scan_device_add).performClick();
    }

    private boolean inHome(TuyaBleDevice device) {
        for (DeviceBean bean : home.getDeviceList()) {
            if (device.uuid.equals(bean.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void theScanPageListsEachDeviceOnceAndOffersARescanAndTheResetGuideWhenNoneIsFound() {
        BleScanActivity scan = openScanPage();
        assertEquals(new ArrayList<>(), scanRows(scan));
        // After 90 seconds with nothing found, the page shows the rescan dialog and the no-device
        // card. The card's link opens the reset guide.
        TestDevices.idle(90);
        AlertDialog rescan = dialog(scan.getString(R.string.ty_mesh_ble_discover_noconnect));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.cd_no_device_find).getVisibility());
        scan.findViewById(R.id.tv_no_device_find).performClick();
        assertEquals(DeviceConfigActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // The lamp appears only after the first scan has ended, so only the rescan can find it.
        // The plug appears in the middle of that scan.
        ble(1, "Lamp");
        rescan.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(3);
        ble(2, "Plug");
        pass(3);
        // Six seconds of advertising must still give one row per device.
        assertEquals(List.of("Lamp Add", "Plug Add"), sorted(scanRows(scan)));
        assertEquals("2 devices found, 0 added", title(scan));
    }

    @Test
    public void addAllBindsTheFoundDevicesIntoTheHomeOneAfterTheOther() {
        TuyaBleDevice lamp = ble(1, "Lamp");
        TuyaBleDevice plug = ble(2, "Plug");
        addDevice = AddDeviceTest.openAddDevice().get();
        pass(2);
        clickAddDeviceRow("Bluetooth device: Lamp");
        BleScanActivity scan = next(addDevice, BleScanActivity.class);
        pass(1);
        assertEquals(List.of("Lamp Add", "Plug Add"), sorted(scanRows(scan)));

        // Add-all opens one bind page at a time. Each must be answered before the next one starts.
        scan.findViewById(R.id.tv_add_all_device).performClick();
        for (int i = 0; i < 2; i++) {
            DeviceConfigActivity bind = next(scan, DeviceConfigActivity.class);
            TestDevices.idle(10);
            answer(bind, scan);
        }
        assertTrue(inHome(lamp) && inHome(plug));
        assertEquals(List.of("Lamp Added", "Plug Added"), sorted(scanRows(scan)));
        assertEquals("2 devices found, 2 added", title(scan));
    }

    @Test
    public void aDeviceBoundByAnotherAccountIsNotAddedAndThePageSaysWhy() {
        HomeBean theirs = TestCloud.home(2, "Theirs");
        Cloud.<Long, String>table("homeOwner").put(2L, "someone else");
        TestCloud.device(theirs, "dev_theirs", "Their lamp");
        // The cloud reports this device as already registered to a device in another owner's home.
        Cloud.<String, String>table("bleRegistered").put(ble(1, "Lamp").uuid, "dev_theirs");
        BleScanActivity scan = openScanPage();
        pass(2);
        clickRow(scan, 0);
        DeviceConfigActivity bind = next(scan, DeviceConfigActivity.class);
        TestDevices.idle(10);
        answer(bind, scan);
        assertEquals("Not added: the device is bound by another account", ShadowToast.getTextOfLatestToast());
        // The refused device keeps its "Add" label.
        assertEquals(List.of("Lamp Add"), scanRows(scan));
    }

    private WifiConfigActivity chooseWifi(Activity from, String password) {
        WifiConfigActivity wifi = next(from, WifiConfigActivity.class);
        ((EditText) wifi.findViewById(R.id.config_wifi_ssid)).setText("home");
        ((EditText) wifi.findViewById(R.id.config_wifi_password)).setText(password);
        wifi.findViewById(R.id.config_wifi_next).performClick();
        // Gives activation 30 seconds to finish.
        TestDevices.idle(30);
        return wifi;
    }

    @Test
    public void aBleWifiDeviceGetsTheChosenWifiAndTheSuccessPageHandsItBack() {
        TuyaBleDevice device = inRange(new WifiV1Device("AA:00:00:00:03:00", "tuyawifi00000300", "pidwifi"), "Bulb");
        BleScanActivity scan = openScanPage();
        pass(2);
        clickRow(scan, 0);
        WifiConfigActivity wifi = chooseWifi(scan, "secret1");
        assertTrue(inHome(device));
        // After success the password is saved under the chosen SSID.
        assertEquals("secret1", DiscoverPrefs.getString("TY_WIFI_PASSWD" + "home"));
        TextView result = wifi.findViewById(R.id.config_wifi_result);
        assertTrue(result.getText().toString().startsWith("Added: "));

        wifi.findViewById(R.id.config_wifi_done).performClick();
        answer(wifi, scan);
        assertEquals(List.of("Bulb Added"), scanRows(scan));
    }

    @Test
    public void aBleWifiDeviceBoundByAnotherAccountIsRefusedAndStaysThere() {
        HomeBean theirs = TestCloud.home(2, "Theirs");
        Cloud.<Long, String>table("homeOwner").put(2L, "someone else");
        TestCloud.device(theirs, "dev_theirs", "Their heater");
        TuyaBleDevice device = inRange(new V2Device("AA:00:00:00:03:01", "tuyawifi00000301", "pidwifi", 301), "Heater");
        Cloud.<String, String>table("bleRegistered").put(device.uuid, "dev_theirs");
        BleScanActivity scan = openScanPage();
        pass(2);
        clickRow(scan, 0);
        WifiConfigActivity wifi = chooseWifi(scan, "secret1");
        TextView result = wifi.findViewById(R.id.config_wifi_result);
        assertEquals("Their heater was not added: the device is bound by another account", result.getText().toString());
        // The refused device stays in the other account's home, and nothing is added here.
        assertEquals("dev_theirs", theirs.getDeviceList().get(0).getDevId());
        assertTrue(home.getDeviceList().isEmpty());
    }

    @Test
    public void aWrongWifiPasswordEndsInTheFailureDialogWhoseHelpOpensTheHelpPage() {
        // The help page's address comes from the "domains" table under "faq/mesh4".
        Cloud.<String, String>table("domains").put("faq/mesh4", "https://help.example/mesh4");
        inRange(new V2Device("AA:00:00:00:03:01", "tuyawifi00000301", "pidwifi", 301), "Heater");
        BleScanActivity scan = openScanPage();
        pass(2);
        clickRow(scan, 0);
        WifiConfigActivity wifi = chooseWifi(scan, "wrong");
        AlertDialog failed = dialog(wifi.getString(R.string.ty_ez_status_failed_android));
        // The failure dialog's negative button opens that help address.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(wifi).getNextStartedActivity();
        assertEquals("https://help.example/mesh4", help.getDataString());
        assertTrue(home.getDeviceList().isEmpty());
    }

    @Test
    public void aBleWifiDeviceFoundByTheAddDevicePageIsActivatedAndShownThere() {
        TuyaBleDevice device = inRange(new V2Device("AA:00:00:00:03:01", "tuyawifi00000301", "pidwifi", 301), "Heater");
        addDevice = AddDeviceTest.openAddDevice().get();
        pass(2);
        clickAddDeviceRow("Bluetooth device: Heater");
        WifiConfigActivity wifi = chooseWifi(addDevice, "secret1");
        // Here the Wi-Fi page answers the add-device page itself, which appends the result as its
        // last row.
        answer(wifi, addDevice);
        assertTrue(inHome(device));
        List<String> rows = AddDeviceTest.rows(addDevice);
        assertEquals("Added: BLE device 0301", rows.get(rows.size() - 1));
    }

    @Test
    public void aMeshDeviceJoinsTheHomesMeshAndOneBoundElsewhereIsTriedAgain() {
        MeshDevice bulb = new MeshDevice("DC:23:4D:00:00:01", "meshpid1");
        bulb.name = "Bulb";
        // A device with the bulb's MAC already in another home makes the first join fail.
        TestCloud.device(TestCloud.home(2, "Theirs"), "dev_theirs", "Their bulb").setMac(bulb.mac);
        BleScanActivity scan = openScanPage();
        pass(2);
        assertEquals(List.of("Bulb Add"), scanRows(scan));
        clickRow(scan, 0);
        MeshAddActivity page = next(scan, MeshAddActivity.class);
        TestDevices.idle(2);
        TextView row = page.findViewById(R.id.config_mesh_devices).findViewWithTag(bulb.mac);
        assertEquals("Not added: " + bulb.mac + " (added to another home)", row.getText().toString());

        // Once that device is gone from the cloud, tapping the row tries the join again and it
        // succeeds.
        Cloud.<String, DeviceBean>table("devices").remove("dev_theirs");
        row.performClick();
        TestDevices.idle(2);
        assertEquals("Added: " + bulb.mac, row.getText().toString());
        DeviceBean added = home.getDeviceList().get(0);
        assertEquals(bulb.mac, added.getMac());
        assertNotNull(added.getMeshId());
    }

    @Test
    public void theScanAsksForBluetoothAndLocation() {
        // With Bluetooth off, the scan page first asks for it to be enabled. Scanning begins only
        // after that request comes back OK.
        BluetoothUtils.enabled = false;
        ble(1, "Lamp");
        addDevice = AddDeviceTest.openAddDevice().get();
        addDevice.findViewById(R.id.config_ble_scan).performClick();
        BleScanActivity scan = next(addDevice, BleScanActivity.class);
        Intent enable = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        BluetoothUtils.enabled = true;
        shadowOf(scan).receiveResult(enable, Activity.RESULT_OK, null);
        pass(2);
        assertEquals(List.of("Lamp Add"), scanRows(scan));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        addDevice.findViewById(R.id.config_ble_scan).performClick();
        scan = next(addDevice, BleScanActivity.class);
        // Denying location shows a dialog whose positive button closes the scan page.
        scan.onRequestPermissionsResult(222, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AlertDialog noLocation = dialog(scan.getString(R.string.ty_add_device_nopositioning_describe));
        noLocation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void backFromTheLocationSettingsTheScanStarts() {
        addDevice = AddDeviceTest.openAddDevice().get();
        TestDevices.idle(90);
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        addDevice.findViewById(R.id.config_ble_scan).performClick();
        BleScanActivity scan = next(addDevice, BleScanActivity.class);
        dialog(scan.getString(R.string.bleconfig_open_gps_tip)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());

        ble(1, "Lamp");
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings page comes back cancelled, yet the scan starts because the GPS provider is
        // now on.
        shadowOf(scan).receiveResult(settings, Activity.RESULT_CANCELED, null);
        pass(2);
        assertEquals(List.of("Lamp Add"), scanRows(scan));
    }
}
