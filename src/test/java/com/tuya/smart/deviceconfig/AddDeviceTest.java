/*
 * Walks the add-device flow from the home screen against the in-memory cloud and two test worlds.
 * Air holds the router credentials, the devices waiting to pair and the sub-devices around each
 * gateway. Lan holds the gateways announcing on the local network. Each test opens the page
 * through the home screen's add button, sometimes pairs over Wi-Fi via the Wi-Fi config page, and
 * reads the found list, whose rows are texts such as "Added: Lamp". The results are then checked
 * in home 7's device list and in the Wi-Fi passwords saved in DiscoverPrefs.
 */
package com.tuya.smart.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.sdk.config.enums.GwModeEnum;
import com.tuya.smart.activator.core.api.ITyLightningSearchManager;
import com.tuya.smart.R;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.deviceconfig.auto.activity.AddDeviceActivity;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.homepage.HomeActivity;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;
import devices.Air;
import devices.Lan;
import unnamed.ActivatorFactory;
import unnamed.ActivatorPageRouter;
import unnamed.DiscoverPrefs;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private HomeBean home;

    @Before
    public void setUp() {
        TestCloud.signIn("u1");
        // Home 7 is the home whose device list homeDevice searches.
        home = TestCloud.home(7, "Home");
        // Air's state is static, so it is reset here to keep devices and router settings from
        // leaking between tests.
        Air.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen's add-device entry, tapped. */
    static ActivityController<AddDeviceActivity> openAddDevice() {
        // Builds and idles the home screen, clicks its add button, and builds the add-device page
        // from the intent that click started. The page therefore gets whatever the home screen
        // puts in it. The controller is returned so tests can deliver new intents or destroy the
        // page.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        homeActivity.findViewById(R.id.homepage_add_device).performClick();
        Intent intent = shadowOf(homeActivity).getNextStartedActivity();
        ActivityController<AddDeviceActivity> page = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        idle();
        return page;
    }

    /**
     * Reads the text of each row; every child of the found list is expected to be a TextView, or
     * the cast fails.
     */
    static List<String> rows(Activity activity) {
        LinearLayout list = activity.findViewById(R.id.config_found_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Stores the display name of a product id in the cloud's products table, which the found rows
     * use for their labels.
     */
    private static void product(String productId, String name) {
        Map<String, Object> product = new HashMap<>();
        product.put("name", name);
        Cloud.<String, Map<String, Object>>table("products").put(productId, product);
    }

    /**
     * Marks the active network as a connected Wi-Fi and gives the Wi-Fi manager a connection with
     * this SSID, so the page can read the phone's network.
     */
    private static void connectWifi(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * Linear search of home 7's devices by uuid; null when none matches.
     */
    private DeviceBean homeDevice(String uuid) {
        for (DeviceBean device : TuyaHomeSdk.getDataInstance().getHomeDeviceList(home.getHomeId())) {
            if (uuid.equals(device.getUuid())) {
                return device;
            }
        }
        return null;
    }

    /** Back from the reset guide (page 4): the device waiting is paired over the Wi-Fi entered on the page. */
    private static List<String> pairOverWifi(ActivityController<AddDeviceActivity> page, String ssid, String password) {
        ((EditText) page.get().findViewById(R.id.config_wifi_ssid)).setText(ssid);
        ((EditText) page.get().findViewById(R.id.config_wifi_password)).setText(password);
        // The intent the router starts is delivered back to the same page as a new intent, so this
        // page pairs using the fields just filled in.
        ActivatorPageRouter.open(page.get(), ActivatorPageRouter.PAGE_WIFI_CONFIG);
        page.newIntent(shadowOf(page.get()).getNextStartedActivity());
        idle();
        return rows(page.get());
    }

    @Test
    public void addDevicePageShowsThePhonesWifiWithItsSavedPassword() {
        connectWifi("Home");
        // The saved password is stored under the key prefix followed by the SSID.
        DiscoverPrefs.put("TY_WIFI_PASSWD" + "Home", "secret");
        AddDeviceActivity page = openAddDevice().get();
        assertEquals("Home", ((EditText) page.findViewById(R.id.config_wifi_ssid)).getText().toString());
        assertEquals("secret", ((EditText) page.findViewById(R.id.config_wifi_password)).getText().toString());
    }

    @Test
    public void ezPairingPutsTheDeviceIntoTheHome() {
        Air.routerSsid = "Home";
        Air.routerPassword = "secret";
        // The waiting device's third argument is null, and the expected row takes "Lamp" from the
        // products entry added below.
        Air.ezDevices.add(Air.waiting("uuid-1", "p1", null));
        product("p1", "Lamp");
        List<String> rows = pairOverWifi(openAddDevice(), "Home", "secret");
        assertEquals(Collections.singletonList("Added: Lamp"), rows);
        assertEquals("Lamp", homeDevice("uuid-1").getName());
        // A successful pairing saves the entered password under the SSID's key.
        assertEquals("secret", DiscoverPrefs.getString("TY_WIFI_PASSWD" + "Home"));
    }

    @Test
    public void aWrongWifiPasswordPairsNothingAndIsNotSaved() {
        Air.routerSsid = "Home";
        Air.routerPassword = "secret";
        Air.ezDevices.add(Air.waiting("uuid-1", "p1", "Lamp"));
        // A wrong password lists nothing, adds no device and saves no password.
        assertTrue(pairOverWifi(openAddDevice(), "Home", "wrong").isEmpty());
        assertNull(homeDevice("uuid-1"));
        assertNull(DiscoverPrefs.getString("TY_WIFI_PASSWD" + "Home"));
    }

    @Test
    public void aDevicePairedAfterFailedTriesShowsOnThePageThatPairedIt() {
        Air.routerSsid = "Home";
        Air.routerPassword = "secret";
        Air.ezDevices.add(Air.waiting("uuid-1", "p1", "Lamp"));
        ActivityController<AddDeviceActivity> page = openAddDevice();
        pairOverWifi(page, "Home", "wrong");
        pairOverWifi(page, "Home", "wrong2");
        // The page that failed twice is destroyed, and the device must then appear as added on the
        // fresh page that pairs it.
        page.pause().stop().destroy();
        assertEquals(Collections.singletonList("Added: Lamp"), pairOverWifi(openAddDevice(), "Home", "secret"));
        assertEquals("Lamp", homeDevice("uuid-1").getName());
    }

    @Test
    public void theHomesDevicesPairTheWaitingDevicesEvenWithoutASavedPassword() {
        connectWifi("Home");
        // A home device with devAttribute set to 1 is present, the phone is on Home and no
        // password is saved; opening the page alone must still pair uuid-2.
        TestCloud.device(home, "helper", "Router").devAttribute = 1;
        Air.ezDevices.add(Air.waiting("uuid-2", "p1", "Plug"));
        assertEquals(Collections.singletonList("Added: Plug"), rows(openAddDevice().get()));
        assertEquals("Plug", homeDevice("uuid-2").getName());
    }

    @Test
    public void aGatewayOnTheLanIsListedByItsProductAndBound() {
        product("gwp", "Zigbee Gateway");
        HgwBean gateway = new HgwBean("gw-1", "gwp", 0, GwModeEnum.EC.getType(), true);
        Lan.INSTANCE.join(gateway);
        AddDeviceActivity page = openAddDevice().get();
        // The gateway announces itself again after the page is open, and the list must still hold
        // a single row for it.
        Lan.INSTANCE.join(gateway);
        idle();
        LinearLayout list = page.findViewById(R.id.config_found_list);
        assertEquals(Collections.singletonList("Gateway on the LAN: Zigbee Gateway"), rows(page));

        // Clicking the row starts DeviceConfigActivity for a result. That page finishes during
        // setup, and its result intent is handed back to the add-device page.
        list.getChildAt(0).performClick();
        Intent bind = shadowOf(page).getNextStartedActivityForResult().intent;
        DeviceConfigActivity bindPage = Robolectric.buildActivity(DeviceConfigActivity.class, bind).setup().get();
        idle();
        assertTrue(bindPage.isFinishing());
        shadowOf(page).receiveResult(bind, Activity.RESULT_OK, shadowOf(bindPage).getResultIntent());
        // The bind result adds a second row below the gateway row and puts the gateway in home 7.
        assertEquals("Added: Zigbee Gateway", rows(page).get(1));
        assertEquals("Zigbee Gateway", homeDevice("gw-1").getName());
    }

    @Test
    public void aGatewayBoundInAnotherHomeIsNotAdded() {
        HomeBean other = new HomeBean();
        Cloud.<Long, HomeBean>table("homes").put(8L, other);
        Cloud.<Long, String>table("homeOwner").put(8L, "u2");
        // Home 8, owned by u2, already holds gw-9, so binding it from u1's page must fail with
        // "Not added: gw-9".
        TestCloud.device(other, "gw-9", "Hub").setUuid("gw-9");
        Lan.INSTANCE.join(new HgwBean("gw-9", "gwp", 0, GwModeEnum.EC.getType(), true));
        AddDeviceActivity page = openAddDevice().get();
        ((LinearLayout) page.findViewById(R.id.config_found_list)).getChildAt(0).performClick();
        Intent bind = shadowOf(page).getNextStartedActivityForResult().intent;
        DeviceConfigActivity bindPage = Robolectric.buildActivity(DeviceConfigActivity.class, bind).setup().get();
        idle();
        shadowOf(page).receiveResult(bind, Activity.RESULT_OK, shadowOf(bindPage).getResultIntent());
        assertEquals("Not added: gw-9", rows(page).get(1));
        assertNull(homeDevice("gw-9"));
    }

    @Test
    public void gatewaysWithoutProductInfoShowTheirIdAndTheHomesOwnAreSkipped() {
        TestCloud.device(home, "gw-3", "Hub");
        Lan.INSTANCE.join(new HgwBean("gw-2", "unknown", 0, GwModeEnum.EC.getType(), true));
        // gw-3 already belongs to the home and is skipped; gw-2's unknown product id has no
        // products entry, so its row shows the id.
        Lan.INSTANCE.join(new HgwBean("gw-3", "gwp", 0, GwModeEnum.EC.getType(), true));
        assertEquals(Collections.singletonList("Gateway on the LAN: gw-2"), rows(openAddDevice().get()));
    }

    @Test
    public void aZigbeeGatewayPairsTheSubDevicesAroundIt() {
        // A home device with configZigbee set is offered for sub-device pairing, and the click
        // pairs the devices Air lists under its id.
        TestCloud.device(home, "zgw", "Hub").configZigbee = true;
        Air.subDevices.put("zgw", new ArrayList<>(Collections.singletonList(Air.waiting("z-1", "zp", "Sensor"))));
        AddDeviceActivity page = openAddDevice().get();
        LinearLayout list = page.findViewById(R.id.config_found_list);
        assertEquals("Add sub-devices to Hub", rows(page).get(0));
        list.getChildAt(0).performClick();
        idle();
        assertEquals("Added: Sensor", rows(page).get(1));
        assertTrue(homeDevice("z-1").isZigBeeSubDev());
    }

    @Test
    public void lightningSearchShowsWhatTheHomesDevicesHeard() {
        TestCloud.device(home, "r1", "Router");
        Map<String, Object> heard = new HashMap<>();
        heard.put("uuid", "l-1");
        heard.put("name", "Plug");
        // The lightning table maps home device r1 to what it heard; the heard entry's name labels
        // the row.
        Cloud.<String, List<Object>>table("lightning").put("r1", Collections.singletonList(heard));
        assertEquals(Collections.singletonList("Found nearby: Plug"), rows(openAddDevice().get()));
    }

    @Test
    public void aSecondLightningSearchReportsTheDevicesHeardAgain() {
        TestCloud.device(home, "r1", "Router");
        Map<String, Object> heard = new HashMap<>();
        heard.put("uuid", "l-1");
        Cloud.<String, List<Object>>table("lightning").put("r1", Collections.singletonList(heard));
        ITyLightningSearchManager manager = ActivatorFactory.instance.getLightningSearchManager();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The search is started and stopped twice, and each run must report l-1 again rather
            // than skip it as already seen.
            manager.startSearch(Collections.singletonList("r1"), 1, 1, bean -> found.add(bean.getUuid()));
            idle();
            manager.stopSearch();
        }
        assertEquals(List.of("l-1", "l-1"), found);
    }
}
