package com.tuya.smart.config.ble.view;

import androidx.fragment.app.Fragment;

/**
 * Giving a BLE+Wi-Fi device the Wi-Fi: the presenter a() starts (the Wi-Fi to choose), b() ends; the screen
 * a(presenter) is given its presenter, b(page) shows the first page, a(page) goes on to the next, a(success, ...)
 * ends the free-scan flow with the device.
 */
public interface IWifiContract {
    interface Presenter {
        void a();

        void b();
    }

    interface View {
        void a(Presenter presenter);

        void a(Fragment page);

        void b(Fragment page);

        void a(boolean success, String msg, String devId, String uuid, String devName);
    }
}
