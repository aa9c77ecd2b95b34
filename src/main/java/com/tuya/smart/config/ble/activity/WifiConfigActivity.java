package com.tuya.smart.config.ble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tuya.smart.config.ble.R;
import com.tuya.smart.config.ble.view.IWifiContract;

import unnamed.BaseAppActivity;
import unnamed.BindTracker;
import unnamed.FreeWifiConfigPresenter;
import unnamed.WifiConfigPresenter;

/**
 * Gives a BLE+Wi-Fi device the Wi-Fi: choose the network, then the device's progress, then how it ended. A device of
 * the add-device page's scan (free) hands the result straight back to that page.
 */
public class WifiConfigActivity extends BaseAppActivity implements IWifiContract.View {
    /**
     * Set by intent(); read in onCreate to choose the presenter. A missing extra means not free.
     */
    private static final String EXTRA_FREE = "free_scan";
    private IWifiContract.Presenter presenter;

    public static Intent intent(Activity activity, String uuid, boolean free) {
        return new Intent(activity, WifiConfigActivity.class).putExtra("key_device_uuid", uuid).putExtra(EXTRA_FREE, free);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity_page);
        String uuid = getIntent().getStringExtra("key_device_uuid");
        if (getIntent().getBooleanExtra(EXTRA_FREE, false)) {
            // Neither presenter is kept from its constructor. Each must hand itself to
            // setPresenter during construction, or presenter is still null at start below.
            new FreeWifiConfigPresenter(this, uuid);
        } else {
            new WifiConfigPresenter(this, this, uuid, BindTracker.getWifiBand(uuid) == 1);
        }
        // Start only on first creation. After recreation the fragment manager restores the pages,
        // and starting again would stack a second flow.
        if (savedInstanceState == null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(IWifiContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /** The next page, over the one before (which goes on working under it). */
    @Override
    public void showNextPage(Fragment page) {
        // Add, not replace, so the earlier page keeps its fragment and goes on working under the
        // new one.
        getSupportFragmentManager().beginTransaction().add(R.id.config_page, page).commit();
    }

    @Override
    public void showFirstPage(Fragment page) {
        // Replace drops whatever page the container holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.config_page, page).commit();
    }

    @Override
    public void finishWithResult(boolean success, String msg, String devId, String uuid, String devName) {
        // Always RESULT_OK; the outcome is in configStatus. configId is the device id on success
        // and the uuid on failure, which is how AddDeviceActivity reads it.
        setResult(RESULT_OK, new Intent().putExtra("configId", success ? devId : uuid).putExtra("configStatus", success));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
