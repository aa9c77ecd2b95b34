/*
 * Lists devices from a Bluetooth scan in an adapter and marks each row once it is added. Rows
 * arrive through onDeviceFound, which appends one at a time, and through updateDevices, which
 * rebuilds the list and keeps added marks by id. Add all sets addingAll and starts the first row
 * not yet added. Each successful result in onActivityResult marks that row and calls addNext
 * again, so devices are added one at a time until none remain or one fails. After each change,
 * showDevices recounts the rows and refreshes the title and the Add all button.
 */
package com.tuya.smart.config.ble.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.activator.bluescan.ui.adapter.BlueScanDeviceAdapter;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.config.ble.bean.ScanDevItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActivatorPageRouter;
import unnamed.BleDeviceConfigurer;
import unnamed.BlueScanBaseActivity;
import unnamed.ToastUtils;

/**
 * The Bluetooth scan page: the devices to add around the phone (those the add-device page found first), each with
 * its Add button, and Add all, which adds them one after the other.
 */
public class BleScanActivity extends BlueScanBaseActivity {
    /**
     * After passing this request's result to super, onActivityResult below returns early, because
     * it only acts on BleDeviceConfigurer.REQUEST_CONFIG.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1234;
    /**
     * True while Add all works through the list. It is cleared when no row is left, or when a
     * result comes back without a device id.
     */
    private boolean addingAll;

    /**
     * Each found device is serialized to JSON and passed as a list of strings under
     * key_device_json.
     */
    public static Intent intent(Activity activity, List<ScanDeviceBean> found) {
        ArrayList<String> jsons = new ArrayList<>();
        for (ScanDeviceBean bean : found) {
            jsons.add(JSON.toJSONString(bean));
        }
        return new Intent(activity, BleScanActivity.class).putStringArrayListExtra("key_device_json", jsons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> found = getIntent().getStringArrayListExtra("key_device_json");
        // Asks the presenter to refresh only when the caller passed devices.
        if (found != null && !found.isEmpty()) {
            scanPresenter.refreshDevices();
        }
    }

    @Override
    protected BlueScanDeviceAdapter createDeviceAdapter() {
        return new BlueScanDeviceAdapter();
    }

    @Override
    protected Object getTrackData() {
        return null;
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onNextClick() {
        finish();
    }

    @Override
    public void onNoDeviceClick() {
        ActivatorPageRouter.open(this, ActivatorPageRouter.PAGE_RESET_GUIDE);
    }

    @Override
    public void onAddClick(ScanDevItemBean item) {
        scanPresenter.onDeviceClick(item.getDevice().getConfigType(), Collections.singletonList(item.getDevice()), item);
    }

    @Override
    public void onAddAllDeviceClick() {
        addingAll = true;
        addNext();
    }

    /**
     * Starts the first row not yet added, so rows go in list order, and ends Add all when every
     * row is added. Example: with rows A (added), B and C, B is started, and C only after B's page
     * returns a device id.
     */
    private void addNext() {
        for (ScanDevItemBean item : deviceAdapter.getData()) {
            if (!item.isBind()) {
                onAddClick(item);
                return;
            }
        }
        addingAll = false;
    }

    /** Whether Bluetooth is on; if not, asks the user to turn it on. */
    @Override
    public boolean checkBluetoothEnabled() {
        if (BluetoothUtils.isBluetoothEnabled()) {
            return true;
        }
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        return false;
    }

    @Override
    public void onDeviceFound(ScanDeviceBean bean) {
        // Appends without looking for a row with the same id, then recounts and refreshes.
        deviceAdapter.getData().add(new ScanDevItemBean(bean));
        showDevices();
    }

    /** The devices found now; those added stay marked. */
    @Override
    public void updateDevices(List<ScanDeviceBean> beans) {
        // Keeps the ids of added rows so the rebuilt list keeps their marks. A device missing from
        // beans loses both its row and its mark.
        Set<String> added = new HashSet<>();
        for (ScanDevItemBean item : deviceAdapter.getData()) {
            if (item.isBind()) {
                added.add(item.getId());
            }
        }
        deviceAdapter.getData().clear();
        for (ScanDeviceBean bean : beans) {
            ScanDevItemBean item = new ScanDevItemBean(bean);
            item.setBind(added.contains(bean.getId()));
            deviceAdapter.getData().add(item);
        }
        // An empty result shows the no-device view and skips the counts and the Add all button.
        if (beans.isEmpty()) {
            deviceAdapter.notifyDataSetChanged();
            showNoDeviceViewIfEmpty();
        } else {
            showDevices();
        }
    }

    @Override
    public List<ScanDevItemBean> getDeviceItems() {
        return deviceAdapter.getData();
    }

    private void showDevices() {
        // Add all shows only when more than one row is left to add. Three rows with one added
        // leaves 2, so it shows; with two added, 1 is left and it hides.
        int added = 0;
        for (ScanDevItemBean item : deviceAdapter.getData()) {
            added += item.isBind() ? 1 : 0;
        }
        int count = deviceAdapter.getData().size();
        deviceAdapter.notifyDataSetChanged();
        showDeviceList();
        updateSearchResultTitle(count, added);
        setAddAllVisible(count - added > 1);
    }

    /** A device's page answered: added (marked, and Add all goes on), or why not. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != BleDeviceConfigurer.REQUEST_CONFIG) {
            return;
        }
        // A device id in the result means success; a result with no data, or no id, is handled as
        // a failure.
        String devId = data == null ? null : data.getStringExtra("key_deviceId");
        if (devId != null) {
            for (ScanDevItemBean item : deviceAdapter.getData()) {
                // Marks the row whose id equals key_uuid, not key_deviceId, and keeps every
                // earlier mark.
                item.setBind(item.isBind() || item.getId().equals(data.getStringExtra("key_uuid")));
            }
            showDevices();
        } else if (data != null) {
            String error = data.getStringExtra("key_error_msg");
            // Shows key_error_msg, or key_msg when there is none.
            ToastUtils.showToast(this, getString(R.string.config_bind_failed, error != null ? error : data.getStringExtra("key_msg")));
        }
        // Add all goes on only after a success; a failure or a cancel ends it.
        if (addingAll && devId != null) {
            addNext();
        } else {
            addingAll = false;
        }
    }
}
