package com.tuya.smart.config.ble.view;

import androidx.fragment.app.Fragment;

/**
 * Giving a BLE+Wi-Fi device the Wi-Fi: the presenter starts (the Wi-Fi to choose) and ends; the screen is given
 * its presenter, shows the first page, goes on to the next, and ends the free-scan flow with the device.
 */
public interface IWifiContract {
    interface Presenter {
        void start();

        void destroy();
    }

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Adds over the current page; showFirstPage replaces it.
         */
        void showNextPage(Fragment page);

        void showFirstPage(Fragment page);

        /**
         * On success the device is named by devId, otherwise by uuid.
         */
        void finishWithResult(boolean success, String msg, String devId, String uuid, String devName);
    }
}
