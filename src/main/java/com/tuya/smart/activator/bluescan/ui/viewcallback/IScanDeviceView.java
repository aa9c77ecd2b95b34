package com.tuya.smart.activator.bluescan.ui.viewcallback;

import com.tuya.smart.config.ble.view.IBLEScanView;

/**
 * The Bluetooth scan page, as its scan presenter sees it.
 */
public interface IScanDeviceView extends IBLEScanView {
    void startScanIfEmpty();

    void onScanFinished();

    void showNoDeviceCard();

    void showTimeoutPopup();
}
