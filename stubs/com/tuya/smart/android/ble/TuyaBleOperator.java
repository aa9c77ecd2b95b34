// Stand-in for the maker's BLE scanner (no radio here): keeps the scans the app started (filters -> PendingIntent).
// advertise is the air's side: an advertisement that a scan's filters match goes to the scan's PendingIntent,
// the way Android hands scan results on (EXTRA_LIST_SCAN_RESULT).
package com.tuya.smart.android.ble;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;

import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaBleOperator {
    private final Map<PendingIntent, List<ScanFilter>> scans = new ConcurrentHashMap<>();

    public void startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
        scans.put(callbackIntent, new ArrayList<>(filters));
    }

    public void stopScan(PendingIntent callbackIntent) {
        scans.remove(callbackIntent);
    }

    public void advertise(ScanResult result) throws PendingIntent.CanceledException {
        for (Map.Entry<PendingIntent, List<ScanFilter>> scan : scans.entrySet()) {
            for (ScanFilter filter : scan.getValue()) {
                if (filter.matches(result)) {
                    ArrayList<ScanResult> results = new ArrayList<>();
                    results.add(result);
                    Intent fillIn = new Intent();
                    fillIn.putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                    fillIn.putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results);
                    scan.getKey().send(TuyaSdk.getApplication(), 0, fillIn);
                    break;
                }
            }
        }
    }
}
