/*
 * Builds the add-device page as a vertical list of text rows. Each result the AddDevicePresenter
 * reports through the public show methods becomes a row, and some rows open the next page when
 * clicked. The Wi-Fi fields are filled from the current network and a password saved per SSID. BLE
 * devices are collected in bleDevices and passed to the Bluetooth scan page. Results from the
 * gateway bind page and the BLE+Wi-Fi page come back through onActivityResult as an added or
 * failed row.
 */
package com.tuya.smart.deviceconfig.auto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.config.ble.activity.BleScanActivity;
import com.tuya.smart.config.ble.activity.WifiConfigActivity;
import com.tuya.smart.deviceconfig.R;
import com.tuya.smart.deviceconfig.auto.fragment.FreeScanWiredDeviceBindFragment;
import com.tuya.smart.deviceconfig.auto.presenter.AddDevicePresenter;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;
import com.tuya.smart.deviceconfig.base.bean.DeviceScanConfigBean;
import com.tuya.smart.deviceconfig.base.bean.GwInfoBean;
import com.tuya.smart.deviceconfig.base.fragment.DeviceNotFoundFragment;
import com.tuya.smart.deviceconfig.utils.wifiutil.Wifi;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivatorPageRouter;
import unnamed.BaseAppActivity;
import unnamed.DiscoverPrefs;
import unnamed.ToastUtils;

/**
 * The add-device page: the Wi-Fi new devices get, what is found around the phone and on the LAN (a gateway
 * opens its bind page, a Bluetooth device its pairing), the home's gateways that pair sub-devices, and the way to
 * pair a device by hand (its reset guide, then back here to pair it over the Wi-Fi).
 */
public class AddDeviceActivity extends BaseAppActivity implements DeviceNotFoundFragment.DeviceStateClick {
    public static final String EXTRA_PAIR_WIFI = "pair_wifi";
    /**
     * Both pages answer with configId and configStatus, which onActivityResult reads the same way
     * for either request.
     */
    private static final int REQUEST_WIRED_BIND = 1;
    private static final int REQUEST_BLE_WIFI = 2;
    /**
     * Every BLE device reported so far, in the order found. This class never clears it, so the
     * scan page receives all of them.
     */
    private final List<ScanDeviceBean> bleDevices = new ArrayList<>();
    private AddDevicePresenter presenter;
    private EditText ssidView;
    private EditText passwordView;
    private LinearLayout foundList;
    /**
     * The SSID of the last pairing started from onNewIntent, under which showActivated saves the
     * password. Null until then, so activations before that save nothing.
     */
    private String pairingSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity_add_device);
        ssidView = findViewById(R.id.config_wifi_ssid);
        passwordView = findViewById(R.id.config_wifi_password);
        foundList = findViewById(R.id.config_found_list);
        String ssid = Wifi.INSTANCE.getSsid();
        if (ssid != null) {
            ssidView.setText(ssid);
            // The key is TY_WIFI_PASSWD followed by the SSID, the same key showActivated writes.
            passwordView.setText(DiscoverPrefs.getString("TY_WIFI_PASSWD" + ssid));
        }
        findViewById(R.id.config_add_manually).setOnClickListener(v -> onStateClick());
        findViewById(R.id.config_ble_scan).setOnClickListener(v -> startActivity(BleScanActivity.intent(this, bleDevices)));
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.config_not_found, new DeviceNotFoundFragment()).commit();
        }
        presenter = new AddDevicePresenter(this);
        presenter.start();
        // One row per gateway, read once at creation; a gateway added later gets no row until the
        // page is created again.
        for (final DeviceBean gateway : presenter.getZigbeeGateways()) {
            addRow(getString(R.string.config_add_sub_devices, gateway.getName()), v -> presenter.pairSubDevices(gateway.getDevId()));
        }
    }

    /** Back from the reset guide: the device is waiting, pair it over the Wi-Fi entered here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_PAIR_WIFI, false)) {
            // Kept so the password is saved under the SSID actually used, even if the field
            // changes afterwards.
            pairingSsid = ssidView.getText().toString();
            presenter.pairOverWifi(pairingSsid, passwordView.getText().toString());
        }
    }

    @Override
    public void onStateClick() {
        ActivatorPageRouter.open(this, ActivatorPageRouter.PAGE_RESET_GUIDE);
    }

    public void showActivated(DeviceScanConfigBean bean) {
        if (!TextUtils.isEmpty(pairingSsid)) {
            // Stored under the SSID of the last pairing, and read back in onCreate when that SSID
            // is the current network.
            DiscoverPrefs.put("TY_WIFI_PASSWD" + pairingSsid, passwordView.getText().toString());
        }
        addRow(getString(R.string.config_device_added, bean.getDeviceConfigName()), null);
    }

    public void showLimited(DeviceScanConfigBean bean) {
        addRow(getString(R.string.config_device_limited, bean.getDeviceConfigName()), null);
    }

    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    public void showGateway(final GwInfoBean gateway) {
        // Falls back to the gateway's id when the gateway has no name.
        String name = TextUtils.isEmpty(gateway.getName()) ? gateway.getId() : gateway.getName();
        addRow(getString(R.string.config_gateway_found, name), v -> startActivityForResult(
                DeviceConfigActivity.intent(this, FreeScanWiredDeviceBindFragment.class).putExtra("key_hgw", gateway.getHgwBean()),
                REQUEST_WIRED_BIND));
    }

    public void showHeard(SearchDeviceInfoBean device) {
        addRow(getString(R.string.config_device_heard, device.getName()), null);
    }

    /** A BLE+Wi-Fi device is given a Wi-Fi to join; a BLE device opens the Bluetooth scan page with those found. */
    public void showBleDevice(final ScanDeviceBean device) {
        // Added before any click, so the scan page opened from any row gets every BLE device found
        // so far.
        bleDevices.add(device);
        addRow(getString(R.string.config_ble_found, device.getName()), v -> {
            // Compares the device's config type string with the Wi-Fi type; any other type, null
            // included, opens the scan page.
            if (BleConfigType.CONFIG_TYPE_WIFI.getType().equals(device.getConfigType())) {
                // Passing true selects the free flow, in which WifiConfigActivity returns configId
                // and configStatus to this page.
                startActivityForResult(WifiConfigActivity.intent(this, device.getId(), true), REQUEST_BLE_WIFI);
            } else {
                startActivity(BleScanActivity.intent(this, bleDevices));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data, from the two pages above, add a row; a cancel adds
        // none.
        if ((requestCode == REQUEST_WIRED_BIND || requestCode == REQUEST_BLE_WIFI) && resultCode == RESULT_OK && data != null) {
            String configId = data.getStringExtra("configId");
            // From the BLE+Wi-Fi page, configId is the device id on success, looked up in the home
            // data for its name, and the uuid on failure, shown as it is.
            if (data.getBooleanExtra("configStatus", false)) {
                addRow(getString(R.string.config_device_added, TuyaHomeSdk.getDataInstance().getDeviceBean(configId).getName()), null);
            } else {
                addRow(getString(R.string.config_bind_failed, configId), null);
            }
        }
    }

    private void addRow(String text, View.OnClickListener onClick) {
        // Inflated without attaching, then added to foundList by hand; a null onClick leaves the
        // row with no click action.
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.config_item_found, foundList, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        foundList.addView(row);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
