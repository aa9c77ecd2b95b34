// Stand-in for the maker's BLE scan library (can't be had here): the scanner.
package com.tuya.sdk.blescan;

public interface ITuyaBleScanner {
    void addScanRequest(ScanRequest request);

    void stopScan();
}
