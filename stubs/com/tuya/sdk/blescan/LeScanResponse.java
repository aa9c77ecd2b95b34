// Stand-in for the maker's BLE scan library (can't be had here): a scan's events.
package com.tuya.sdk.blescan;

public interface LeScanResponse {
    void onScanStart();

    void onScanStop();

    void onScanCancel();

    void onDeviceFounded(ScanLeBean bean);
}
