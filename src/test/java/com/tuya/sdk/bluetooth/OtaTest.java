/*
 * Upgrades the firmware of connected BLE devices through startBleOta, with one shared listener
 * that fills a list of progress percentages and a list of final results. connected() binds a
 * device of the given protocol in a fresh home, sets the OTA version on V1 devices, connects it
 * and clears both lists, so each check sees only its own upgrade. Firmware files are random bytes
 * from a fixed seed: the same seed yields the same file and a different seed a different one,
 * which the resume test relies on.
 */
package com.tuya.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import device.TestDevices;
import device.TuyaBleDevice;
import device.V1Device;

/**
 * Firmware upgrades of connected devices through the connect manager as TuyaHomeSdk.getBleManager() hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    /**
     * Every percent reported goes into progress, and the end result goes into results as "ok" or
     * the failure code.
     */
    private final OnBleUpgradeListener listener = new OnBleUpgradeListener() {
        @Override
        public void onUpgrade(int percent) {
            progress.add(percent);
        }

        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFail(String code, String msg) {
            results.add(code);
        }
    };

    private static String firmware(int size, long seed) throws IOException {
        byte[] data = new byte[size];
        // A seeded Random makes the bytes repeatable, so seeds 2 and 3 give two different 10 KB
        // files.
        new Random(seed).nextBytes(data);
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    private TuyaBleDevice connected(int type, int otaVersion) {
        HomeBean home = TestDevices.start("u" + type);
        TuyaBleDevice device = TestDevices.bound(home, ConnectManagerTest.device(type, 2));
        if (device instanceof V1Device) {
            ((V1Device) device).otaVersion = otaVersion;
        }
        TuyaHomeSdk.getBleManager().connectBleDevice(TestDevices.builders(device.devId));
        TestDevices.idle(5);
        progress.clear();
        results.clear();
        return device;
    }

    private void upgrade(TuyaBleDevice device, String path, long seconds) {
        // startBleOta must accept the request before the test idles for the transfer.
        assertTrue(TuyaHomeSdk.getBleManager().startBleOta(device.uuid, 0, "1.1", path, listener));
        TestDevices.idle(seconds);
    }

    @Test
    public void eachProtocolUpgradesWithProgress() throws IOException {
        String path = firmware(10 * 1024, 1);
        // Each pair is a protocol type and the OTA version used for V1 devices, so type 100 is
        // tried with versions 1 and 3.
        for (int[] protocol : new int[][]{{100, 1}, {100, 3}, {101, 1}, {200, 0}, {401, 1}, {402, 0}, {404, 0}}) {
            String name = "type " + protocol[0] + "/" + protocol[1];
            TuyaBleDevice device = connected(protocol[0], protocol[1]);
            upgrade(device, path, 60);
            assertEquals(name + ": " + results, Collections.singletonList("ok"), results);
            assertEquals(name, "1.0.1", device.firmwareVersion);
            // The upgrade must give more than two reports with the last at least 99, and the loop
            // below requires that no report drops below the one before.
            assertTrue(name + ": " + progress, progress.size() > 2 && progress.get(progress.size() - 1) >= 99);
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(name + ": " + progress, progress.get(i) >= progress.get(i - 1));
            }
        }
    }

    /** Runs the main thread's tasks one by one until the upgrade has passed the given percent. */
    private void runUntil(int percent) {
        // Runs one queued main-looper task at a time so the link can be cut at a known point. It
        // returns only after a report of at least the given percent.
        while (progress.isEmpty() || progress.get(progress.size() - 1) < percent) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Starts the upgrade and breaks the link once it passed half the file; then the device is back and connected. */
    private void interruptedUpgrade(TuyaBleDevice device, String path) {
        TuyaHomeSdk.getBleManager().startBleOta(device.uuid, 0, "1.1", path, listener);
        runUntil(50);
        device.leaveRange();
        TestDevices.idle(1);
        // Losing the device mid-transfer must end the upgrade with "error"; inRange is then set
        // back and the device reconnected for the next attempt.
        assertEquals(Collections.singletonList("error"), results);
        device.inRange = true;
        TuyaHomeSdk.getBleManager().connectBleDevice(TestDevices.builders(device.devId));
        TestDevices.idle(5);
        progress.clear();
        results.clear();
    }

    @Test
    public void anInterruptedUpgradeResumesWhereTheCrcMatchesElseStartsOver() throws IOException {
        for (int[] protocol : new int[][]{{100, 3}, {200, 0}}) {
            String name = "type " + protocol[0];
            TuyaBleDevice device = connected(protocol[0], protocol[1]);
            String path = firmware(10 * 1024, 2);
            interruptedUpgrade(device, path);
            upgrade(device, path, 30);
            assertEquals(name, Collections.singletonList("ok"), results);
            // The file is the same one as in the interrupted run, so the transfer resumes and the
            // first report is already at least 50.
            assertTrue(name + ": " + progress, progress.get(0) >= 50);

            device = connected(protocol[0], protocol[1]);
            interruptedUpgrade(device, path);
            // A file from seed 3 differs from the half-sent one, so the CRC check fails and the
            // upgrade starts over, with its first report below 10.
            upgrade(device, firmware(10 * 1024, 3), 30);
            assertEquals(name, Collections.singletonList("ok"), results);
            assertTrue(name + ": " + progress, progress.get(0) < 10);
        }
    }

    @Test
    public void aWriteThatFailsFailsTheUpgradeAtOnce() throws IOException {
        String path = firmware(10 * 1024, 4);
        for (int type : new int[]{402, 404}) {
            TuyaBleDevice device = connected(type, 0);
            device.leaveRange();
            upgrade(device, path, 1);
            // With the device out of range before the start, the first write fails and the upgrade
            // fails at once with "304". The second half cuts the link after 50 percent and expects
            // the same code.
            assertEquals("type " + type + " at the start", Collections.singletonList("304"), results);

            device = connected(type, 0);
            TuyaHomeSdk.getBleManager().startBleOta(device.uuid, 0, "1.1", path, listener);
            runUntil(50);
            device.leaveRange();
            TestDevices.idle(1);
            assertEquals("type " + type + " half-way", Collections.singletonList("304"), results);
        }
    }

    @Test
    public void aFirmwareFileThatCannotBeReadFailsTheUpgrade() {
        for (int type : new int[]{200, 402}) {
            TuyaBleDevice device = connected(type, 0);
            // An unreadable path must give exactly one failure, no progress, and a firmware
            // version left at "1.0".
            upgrade(device, "/no/such/firmware.bin", 5);
            assertEquals("type " + type, 1, results.size());
            assertTrue(progress.isEmpty());
            assertEquals("1.0", device.firmwareVersion);
        }
    }
}
