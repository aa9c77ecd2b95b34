/*
 * Exercises connections to already-bound BLE devices through the manager from
 * TuyaHomeSdk.getBleManager(). The tests cover status callbacks, connect state, DP publishing and
 * reports, raw data, data channels, RSSI, removal, time sync, the link limit, timeouts and CRC
 * checks. Most tests call connected(type), which starts a fresh user home, binds a device of that
 * protocol and loads the home detail so the manager connects it, recording each status string in
 * states. Every action is followed by TestDevices.idle with enough seconds for the exchange to
 * finish before the test asserts. Loops over protocol numbers repeat a check for each listed type.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import device.TestDevices;
import device.TuyaBleDevice;
import device.V1Device;
import device.V2Device;

/**
 * Bound BLE devices through the connect manager as TuyaHomeSdk.getBleManager() hands it on, against the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {
    /**
     * device(type, n) builds a V1Device for 100, 101 and 401, and a V2Device for the other types.
     */
    private static final int[] PROTOCOLS = {100, 101, 200, 401, 402, 404};
    private final List<String> states = new ArrayList<>();

    /**
     * Builds a device whose MAC and uuid encode the type and index. For type 200 and n 1, 200/256
     * is 0 and 200%256 is 0xC8, giving the MAC "AA:BB:CC:00:C8:01" and the uuid
     * "tuya000002000001". The other test classes call it too, so the same type and n give the same
     * identifiers everywhere.
     */
    static TuyaBleDevice device(int type, int n) {
        String mac = String.format("AA:BB:CC:%02X:%02X:%02X", type / 256, type % 256, n);
        String uuid = String.format("tuya%08d%04d", type, n);
        return type == 100 || type == 101 || type == 401 ? new V1Device(mac, uuid, "pid" + type, type) : new V2Device(mac, uuid, "pid" + type, type);
    }

    private TuyaBleManager ble() {
        return TuyaHomeSdk.getBleManager();
    }

    /** A bound device of the protocol, connected as its home's detail loaded (as the home screen loads it). */
    private TuyaBleDevice connected(int type) {
        HomeBean home = TestDevices.start("u" + type);
        TuyaBleDevice device = TestDevices.bound(home, device(type, 1));
        // Cleared before registering, so the status list starts with this device's connection.
        states.clear();
        ble().registerDeviceConnectStatus(device.devId, (devId, status) -> states.add(status));
        // Loading the home detail is what triggers the connection; both callbacks are empty
        // because only that side effect matters.
        TuyaHomeSdk.newHomeInstance(home.getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
        // Five seconds lets the connect and login exchange complete before the caller asserts.
        TestDevices.idle(5);
        return device;
    }

    /**
     * Records "ok" for a success or the error code for a failure, so a test can compare the whole
     * list with one expected value.
     */
    private static IResultCallback result(List<String> results) {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                results.add(code);
            }

            @Override
            public void onSuccess() {
                results.add("ok");
            }
        };
    }

    @Test
    public void eachProtocolConnectsABoundDevice() {
        for (int type : PROTOCOLS) {
            TuyaBleDevice device = connected(type);
            assertTrue("type " + type + ": " + states, states.contains("CONNECTED"));
            assertEquals("type " + type, 12, ble().getConnectState(device.devId));
            // Besides the link state, the device cache must mark the device as locally online.
            assertTrue(TuyaHomeSdk.getDataInstance().getDeviceBean(device.devId).getIsLocalOnline());
        }
    }

    @Test
    public void disconnectingOrLosingTheDeviceBreaksTheConnection() {
        for (int type : new int[]{200, 402}) {
            TuyaBleDevice device = connected(type);
            // Both an app-side disconnect and the device leaving range must end with CONNECT_BREAK
            // as the last status; 10 is the state these tests expect once a link is down.
            ble().disconnectBleDevice(Collections.singletonList(device.devId));
            TestDevices.idle(1);
            assertEquals("type " + type + ": " + states, "CONNECT_BREAK", states.get(states.size() - 1));
            assertEquals(10, ble().getConnectState(device.devId));

            // A second connected() call sets up the same type again, so the leave-range half
            // starts from a connected device.
            device = connected(type);
            device.leaveRange();
            TestDevices.idle(1);
            assertEquals("type " + type + ": " + states, "CONNECT_BREAK", states.get(states.size() - 1));
            assertFalse(TuyaHomeSdk.getDataInstance().getDeviceBean(device.devId).getIsLocalOnline());
        }
    }

    @Test
    public void publishedDpsReachTheDeviceAndItsReportsComeBack() {
        for (int type : PROTOCOLS) {
            TuyaBleDevice device = connected(type);
            List<String> results = new ArrayList<>();
            // publishDps must return true, and after idling the callback must report "ok". DP 1
            // true must reach the device as the single byte 1, and DP 2's value 25 as the four
            // bytes {0, 0, 0, 25}.
            assertTrue(ble().publishDps(device.devId, "{\"1\":true,\"2\":25}", result(results)));
            TestDevices.idle(2);
            assertEquals("type " + type, Collections.singletonList("ok"), results);
            assertArrayEquals("type " + type, new byte[]{1}, device.dp(1));
            assertArrayEquals("type " + type, new byte[]{0, 0, 0, 25}, device.dp(2));

            // A report pressed on the device must show up in getDpsJson, and the earlier published
            // DP 2 must remain 25 in the cached bean's DP map.
            device.press(3, 3, "on".getBytes());
            TestDevices.idle(1);
            assertEquals("type " + type, "on", JSON.parseObject(ble().getDpsJson(device.devId)).getString("3"));
            assertEquals("type " + type, 25, TuyaHomeSdk.getDataInstance().getDeviceBean(device.devId).getDps().get("2"));
        }
    }

    @Test
    public void bluetoothSwitchedOffBreaksTheLinksAndOnAgainReconnects() {
        TuyaBleDevice device = connected(200);
        // Switching Bluetooth off must break the link, and switching it back on must reconnect
        // without any new connect call.
        BluetoothClient.bluetoothSwitched(false);
        TestDevices.idle(1);
        assertEquals("CONNECT_BREAK", states.get(states.size() - 1));
        BluetoothClient.bluetoothSwitched(true);
        TestDevices.idle(5);
        assertEquals("CONNECTED", states.get(states.size() - 1));
        assertEquals(12, ble().getConnectState(device.devId));
    }

    @Test
    public void aDeviceWithoutTheExpectedServicesIsNotConnected() {
        for (int type : new int[]{200, 402}) {
            HomeBean home = TestDevices.start("u" + type);
            TuyaBleDevice device = TestDevices.bound(home, new V2Device("AA:00:00:00:0" + type, "tuyanoservice" + type, "pid", type) {
                @Override
                public BleGattProfile profile() {
                    // The profile exposes only the OTA service and its notify characteristic, so
                    // the manager starts connecting and then breaks off, leaving state 10.
                    return new BleGattProfile(new BleGattService(OtaConstants.SERVICE_UUID, OtaConstants.NOTIFY_CHARACTER_UUID));
                }
            });
            states.clear();
            ble().registerDeviceConnectStatus(device.devId, (devId, status) -> states.add(status));
            ble().connectBleDevice(TestDevices.builders(device.devId));
            TestDevices.idle(5);
            assertEquals("type " + type, Arrays.asList("CONNECTING", "CONNECT_BREAK"), states.subList(0, 2));
            assertEquals(10, ble().getConnectState(device.devId));
        }
    }

    @Test
    public void readsTheSignalStrength() {
        TuyaBleDevice device = connected(200);
        device.rssi = -71;
        int[] read = new int[1];
        // The callback stores 0 on failure, so reading -71 shows the read succeeded and returned
        // the device's value.
        ble().readRssi(device.devId, (success, rssi) -> read[0] = success ? rssi : 0);
        TestDevices.idle(1);
        assertEquals(-71, read[0]);
    }

    @Test
    public void removingADeviceResetsItAndUnbindingKeepsItsKeys() {
        for (int type : new int[]{100, 200, 402}) {
            for (boolean reset : new boolean[]{true, false}) {
                TuyaBleDevice device = connected(type);
                List<String> results = new ArrayList<>();
                // removeBleDevice resets the device and unbindBleDevice keeps its keys, which
                // shows as loginKey being null only after a reset; type 100 is reset either way.
                // Both calls must leave the device unbound and disconnected.
                assertTrue(reset ? ble().removeBleDevice(device.devId, result(results)) : ble().unbindBleDevice(device.devId, result(results)));
                TestDevices.idle(3);
                assertEquals("type " + type, Collections.singletonList("ok"), results);
                assertFalse(device.bound);
                assertEquals("a V1 device has no unbind command: it is reset", reset || type == 100, device.loginKey == null);
                assertEquals(10, ble().getConnectState(device.devId));
            }
        }
    }

    @Test
    public void aStatusQueryLeavesTheDeviceBoundAndConnected() {
        for (int type : new int[]{100, 101, 200}) {
            TuyaBleDevice device = connected(type);
            List<String> results = new ArrayList<>();
            // connectTaskMap is keyed by uuid, not devId, and the test can read it directly
            // because it is in the same package.
            ConnectManager.getInstance().connectTaskMap.get(device.uuid).queryDeviceStatus(result(results));
            TestDevices.idle(3);
            // Type 200 answers the status query with "error", while 100 and 101 answer "ok"; in
            // every case the device stays bound and connected.
            assertEquals("type " + type, Collections.singletonList(type == 200 ? "error" : "ok"), results);
            assertTrue("type " + type, device.bound);
            assertEquals("type " + type, 12, ble().getConnectState(device.devId));
        }
    }

    @Test
    public void sendsDataAndHearsTheDevicesAnswer() {
        for (int type : new int[]{200, 402, 404}) {
            TuyaBleDevice device = connected(type);
            List<byte[]> heard = new ArrayList<>();
            List<String> results = new ArrayList<>();
            // The answer the listener hears must equal the bytes that were sent, and the send
            // callback must report "ok".
            ble().registerDataTransferListener(device.devId, heard::add);
            ble().sendData(device.devId, new byte[]{7, 8, 9}, result(results));
            TestDevices.idle(1);
            assertArrayEquals("type " + type, new byte[]{7, 8, 9}, heard.get(0));
            assertEquals("type " + type, Collections.singletonList("ok"), results);
        }
    }

    @Test
    public void theDataChannelCarriesWhatTheDeviceStreamsUntilStopped() {
        List<byte[]> heard = new ArrayList<>();
        // One listener serves every iteration, so failures collects across the whole loop; ending
        // with only -1 shows the V1 types raised no failure and type 200 refused the channel.
        DataChannelListenerOf listener = new DataChannelListenerOf(heard);
        for (int type : new int[]{100, 401}) {
            heard.clear();
            TuyaBleDevice device = connected(type);
            ble().controlDataChannel(device.devId, "start", listener);
            device.stream(new byte[]{1, 2});
            TestDevices.idle(1);
            ble().controlDataChannel(device.devId, "stop", listener);
            // This chunk is streamed after "stop", so only the first chunk, {1, 2}, may reach the
            // listener.
            device.stream(new byte[]{3});
            TestDevices.idle(1);
            assertEquals("type " + type, 1, heard.size());
            assertArrayEquals(new byte[]{1, 2}, heard.get(0));
        }

        TuyaBleDevice device = connected(200);
        ble().controlDataChannel(device.devId, "start", listener);
        assertEquals(Collections.singletonList(-1), listener.failures);
    }

    @Test
    public void aDeviceAskingTheTimeGetsTheClouds() {
        for (int type : new int[]{100, 200, 402}) {
            TuyaBleDevice device = connected(type);
            device.askTime();
            TestDevices.idle(1);
            // The time the device received must be within five seconds of the host clock.
            assertTrue("type " + type + ": " + device.syncedTime, Math.abs(System.currentTimeMillis() - device.syncedTime) < 5000);
        }
    }

    @Test
    public void atMostFourLinksAndAForcedDeviceTakesTheLeastActivesPlace() {
        HomeBean home = TestDevices.start("u4");
        List<String> devIds = new ArrayList<>();
        // Five bound devices of type 200 are created, and the manager must link only four of them
        // at once.
        for (int n = 1; n <= 5; n++) {
            devIds.add(TestDevices.bound(home, device(200, n)).devId);
        }
        ble().connectBleDevice(TestDevices.builders(devIds.toArray(new String[0])));
        TestDevices.idle(5);
        int connected = 0;
        for (String devId : devIds) {
            connected += ble().getConnectState(devId) == 12 ? 1 : 0;
        }
        assertEquals(4, connected);

        String waiting = devIds.get(0);
        for (String devId : devIds) {
            // Keeps the last devId not in state 12, which is the one device left unconnected; if
            // all were connected, it would stay at the first devId.
            waiting = ble().getConnectState(devId) == 12 ? waiting : devId;
        }
        // A FORCE level connect must link the waiting device, with the total number of links still
        // no more than four.
        ble().connectBleDevice(Collections.singletonList(new BleConnectBuilder().setDevId(waiting).setLevel(BleConnectBuilder.Level.FORCE)));
        TestDevices.idle(5);
        connected = 0;
        for (String devId : devIds) {
            connected += ble().getConnectState(devId) == 12 ? 1 : 0;
        }
        assertEquals(12, ble().getConnectState(waiting));
        assertTrue(connected <= 4);
    }

    @Test
    public void aDeviceThatDoesNotAnswerTimesOut() {
        for (int type : new int[]{200, 402}) {
            HomeBean home = TestDevices.start("u" + type);
            TuyaBleDevice device = TestDevices.bound(home, device(type, 1));
            // With a login key the device does not accept, it never answers: states show only
            // CONNECTING after five seconds, and a break after ten more.
            device.loginKey = "zzzzzz";
            states.clear();
            ble().registerDeviceConnectStatus(device.devId, (devId, status) -> states.add(status));
            ble().connectBleDevice(TestDevices.builders(device.devId));
            TestDevices.idle(5);
            assertEquals("type " + type, Collections.singletonList("CONNECTING"), states);
            TestDevices.idle(10);
            assertEquals("type " + type, Arrays.asList("CONNECTING", "CONNECT_BREAK"), states);
            assertEquals(10, ble().getConnectState(device.devId));
        }
    }

    @Test
    public void aReportWhoseCrcDoesNotMatchIsRefused() {
        V2Device device = (V2Device) connected(200);
        // corruptNext spoils the CRC of the next report only. The first press is therefore
        // acknowledged with 1 in the second slot and not stored, and the repeat is acknowledged
        // with 0 and stored as true.
        device.corruptNext = true;
        device.press(5, 1, new byte[]{1});
        TestDevices.idle(1);
        assertArrayEquals(new int[]{32769, 1}, device.lastAck);
        assertNull(JSON.parseObject(ble().getDpsJson(device.devId)).get("5"));

        device.press(5, 1, new byte[]{1});
        TestDevices.idle(1);
        assertArrayEquals(new int[]{32769, 0}, device.lastAck);
        assertEquals(true, JSON.parseObject(ble().getDpsJson(device.devId)).get("5"));
    }

    private static class DataChannelListenerOf implements DataChannelListener {
        final List<byte[]> heard;
        final List<Integer> failures = new ArrayList<>();

        DataChannelListenerOf(List<byte[]> heard) {
            this.heard = heard;
        }

        @Override
        public void onDataReceived(byte[] data) {
            heard.add(data);
        }

        @Override
        public void onFail(int code, String msg) {
            // Every failure code is kept so the test can compare the full list at the end.
            failures.add(code);
        }
    }
}
