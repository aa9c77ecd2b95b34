// Stand-in for the maker's BLE scan library (can't be had here): instead of the radio it hears the advertisements of
// the simulated peripherals in range (device.Peripheral), once a second while a scan runs, on the main thread. What
// any scan hears also goes to the SDK's monitors (its scan cache).
package com.tuya.sdk.blescan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.sdk.blelib.utils.BluetoothUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.Peripheral;

/**
 * Each scan request reports every in-range peripheral once a second on the main looper until its
 * duration passes, Bluetooth turns off, or stopScan cancels it. Static monitors get each sighting
 * too, except a monitor that is the request's own response.
 */
public class TuyaBleScanner implements ITuyaBleScanner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<LeScanResponse> MONITORS = new CopyOnWriteArrayList<>();
    private final List<ScanRequest> running = new CopyOnWriteArrayList<>();

    public static void addMonitor(LeScanResponse monitor) {
        MONITORS.add(monitor);
    }

    public static ITuyaBleScanner newInstance(Context context) {
        return new TuyaBleScanner();
    }

    @Override
    public void addScanRequest(final ScanRequest request) {
        running.add(request);
        request.response.onScanStart();
        final long end = android.os.SystemClock.uptimeMillis() + request.duration;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!running.contains(request)) {
                    return;
                }
                if (android.os.SystemClock.uptimeMillis() >= end || !BluetoothUtils.isBluetoothEnabled()) {
                    running.remove(request);
                    request.response.onScanStop();
                    return;
                }
                for (Peripheral peripheral : Peripheral.all()) {
                    if (peripheral.inRange && running.contains(request)) {
                        ScanLeBean bean = new ScanLeBean();
                        bean.address = peripheral.mac;
                        bean.name = peripheral.name;
                        bean.rssi = peripheral.rssi;
                        bean.scanRecord = peripheral.advertisement();
                        request.response.onDeviceFounded(bean);
                        for (LeScanResponse monitor : MONITORS) {
                            if (monitor != request.response) {
                                monitor.onDeviceFounded(bean);
                            }
                        }
                    }
                }
                MAIN.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void stopScan() {
        for (ScanRequest request : running) {
            running.remove(request);
            request.response.onScanCancel();
        }
    }
}
