/*
 * Activates new BLE devices through startBleConfig after TestDevices.scanForNewDevices, collecting
 * each listener callback in the shared results list. Success is checked by the device ending
 * bound, present in the signed-in user's home and present in the device cache. Separate tests
 * cover plain BLE protocols, BLE-plus-Wi-Fi devices with a home token, a device registered to
 * another account, a wrong Wi-Fi password, an unscanned uuid and a stopped config. Each loop
 * iteration starts a fresh user with TestDevices.start and clears results, because every call
 * shares the one list.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.Cloud;
import cloud.TestCloud;
import device.TestDevices;
import device.TuyaBleDevice;
import device.V2Device;
import device.WifiV1Device;

/**
 * New devices activated through the connect manager as TuyaHomeSdk.getBleManager() hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigDeviceTest {
    /**
     * A success adds one DeviceBean, and a failure adds two entries, so a failed config's code is
     * at index 0 and its handle at index 1.
     */
    private final List<Object> results = new ArrayList<>();

    private final ITuyaBleConfigListener listener = new ITuyaBleConfigListener() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            results.add(deviceBean);
        }

        @Override
        public void onFail(String code, String msg, Object handle) {
            results.add(code);
            results.add(handle);
        }
    };

    private TuyaBleManager ble() {
        return TuyaHomeSdk.getBleManager();
    }

    /** Found by the pairing screen's scan, then configured with the parameters. */
    private void configure(TuyaBleDevice device, Map<String, Object> params, long seconds) {
        // The scan must come first, because startBleConfig fails at once for a uuid that no scan
        // has found, as the last test shows.
        TestDevices.scanForNewDevices();
        ble().startBleConfig(device.uuid, params, listener);
        // Idles for the given seconds so the pairing exchange can finish before the caller checks
        // results.
        TestDevices.idle(seconds);
    }

    /** The device is bound, and the cloud put it into the home. */
    private static String assertInHome(HomeBean home, TuyaBleDevice device, Object result) {
        DeviceBean activated = (DeviceBean) result;
        assertEquals(device.uuid, activated.getUuid());
        // The device cache's bean for the new devId must appear in the home's device list.
        assertTrue(home.getDeviceList().contains(TuyaHomeSdk.getDataInstance().getDeviceBean(activated.getDevId())));
        assertTrue(device.bound);
        return activated.getDevId();
    }

    @Test
    public void eachProtocolActivatesANewDevice() {
        for (int type : new int[]{100, 101, 200, 401, 402, 404}) {
            HomeBean home = TestDevices.start("u" + type);
            TuyaBleDevice device = ConnectManagerTest.device(type, 7);
            // Among the V2 protocols, only type 404 is set to require authorisation; the V1 types
            // skip this step.
            if (device instanceof V2Device) {
                ((V2Device) device).needAuth = type == 404;
            }
            results.clear();
            configure(device, new HashMap<>(), 10);
            assertEquals("type " + type + ": " + results, 1, results.size());
            // 12 is the connect state these tests expect for a connected device, so the activated
            // device must still be linked after config.
            assertEquals(12, ble().getConnectState(assertInHome(home, device, results.get(0))));
        }
    }

    private static Map<String, Object> wifi(String ssid, String password, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("ssid", ssid);
        params.put("password", password);
        params.put("token", token);
        return params;
    }

    @Test
    public void bleWifiDevicesJoinTheWifiAndComeOnlineWithTheToken() {
        for (int type : new int[]{300, 301}) {
            HomeBean home = TestDevices.start("u" + type);
            // the token the pairing screen got from the cloud for this home
            Cloud.<String, Long>table("tokens").put("AY12345678abcd", home.getHomeId());
            TuyaBleDevice device = type == 300 ? new WifiV1Device("AA:00:00:00:03:00", "tuyawifi00000300", "pidwifi")
                    : new V2Device("AA:00:00:00:03:01", "tuyawifi00000301", "pidwifi", 301);
            device.wifiSsid = "home";
            device.wifiPassword = "secret1";
            device.support5G = type == 301;
            results.clear();
            TestDevices.scanForNewDevices();
            // The 5G flag is checked after the scan and before config: it must be 1 for the 301
            // device, which is set to support 5G, and 0 for the 300 device.
            assertEquals(type == 301 ? 1 : 0, ble().getSupport5GFlag(device.uuid));
            ble().startBleConfig(device.uuid, wifi("home", "secret1", "AY12345678abcd"), listener);
            TestDevices.idle(30);
            assertEquals("type " + type + ": " + results, 1, results.size());
            assertInHome(home, device, results.get(0));
        }
    }

    @Test
    public void aDeviceBoundByAnotherAccountIsRefusedWithItsName() {
        for (int type : new int[]{200, 402}) {
            TestDevices.start("u" + type);
            HomeBean theirs = TestCloud.home(2, "Theirs");
            // Owning home 2 under another user makes dev_theirs belong to a different account.
            Cloud.<Long, String>table("homeOwner").put(2L, "someone else");
            TuyaBleDevice device = ConnectManagerTest.device(type, 8);
            TestCloud.device(theirs, "dev_theirs", "Their lamp");
            // Marks the scanned uuid as already registered to dev_theirs, so config must refuse it
            // with code "114" and a ConfigErrorBean that carries that device's name.
            Cloud.<String, String>table("bleRegistered").put(device.uuid, "dev_theirs");
            results.clear();
            configure(device, new HashMap<>(), 10);
            assertEquals("type " + type + ": " + results, "114", results.get(0));
            assertEquals("Their lamp", ((ConfigErrorBean) results.get(1)).name);
            assertFalse(device.bound);
        }
    }

    @Test
    public void wrongWifiPasswordFailsTheConfig() {
        HomeBean home = TestDevices.start("u9");
        Cloud.<String, Long>table("tokens").put("AY12345678abcd", home.getHomeId());
        TuyaBleDevice device = new V2Device("AA:00:00:00:03:09", "tuyawifi00000309", "pidwifi", 301);
        device.wifiSsid = "home";
        device.wifiPassword = "secret1";
        // The device expects "secret1", so sending "wrong" must fail with code "410" and leave the
        // home empty.
        configure(device, wifi("home", "wrong", "AY12345678abcd"), 30);
        assertEquals("410", results.get(0));
        assertTrue(home.getDeviceList().isEmpty());
    }

    @Test
    public void aDeviceNoScanFoundOrAStoppedConfigActivatesNothing() {
        HomeBean home = TestDevices.start("u10");
        // No scan has run, so the uuid is unknown and the failure "120" arrives without any idle.
        ble().startBleConfig("tuyanotnearby001", new HashMap<>(), listener);
        assertEquals("120", results.get(0));

        results.clear();
        TuyaBleDevice device = ConnectManagerTest.device(200, 10);
        TestDevices.scanForNewDevices();
        ble().startBleConfig(device.uuid, new HashMap<>(), listener);
        // Zero seconds lets the config start before stopBleConfig is called. The ten seconds that
        // follow are as long as configure() allows a successful config, so an empty results list
        // shows the stop took effect.
        TestDevices.idle(0);
        ble().stopBleConfig(device.uuid);
        TestDevices.idle(10);
        assertTrue(results.isEmpty());
        assertTrue(home.getDeviceList().isEmpty());
        assertFalse(device.bound);
    }
}
