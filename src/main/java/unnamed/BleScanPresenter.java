/*
 * Controls the BLE scan screen: it builds a BleConfigModel seeded with devices passed in the
 * launching Intent, starts scans after checking permissions, Bluetooth and GPS, and turns model
 * messages into view updates. The model posts to this presenter's handler, and handleMessage maps
 * 1013 to one new device, 1015 to a full list refresh and 1018 to the no-device card plus a rescan
 * dialog. A receiver registered in the constructor and unregistered in onDestroy offers a rescan
 * when the Bluetooth adapter turns off. Tapping a device sends it, by config type, to configDevice
 * or configDevices.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.activator.bluescan.ui.viewcallback.IScanDeviceView;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.config.ble.bean.ScanDevItemBean;
import com.tuya.smart.config.ble.model.IBLEConfigModel;
import com.tuya.smart.config.ble.view.IBLEScanView;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class BleScanPresenter extends BasePresenter {
    private Activity activity;
    private IBLEConfigModel model;
    private IBLEScanView view;
    private CheckPermissionUtils permissionChecker;
    /**
     * Acts only on STATE_OFF; other adapter states, such as turning on, are ignored.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // c keeps its sentinel value unless the action passes both the hash precheck and
                // the exact string match, so only the state-change action reaches the state
                // switch.
                char c = 65535;
                if (action.hashCode() == -1530327060 && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    c = 0;
                }
                if (c == 0) {
                    // A missing extra reads as 0, which is not STATE_OFF, so it is ignored.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                    L.d("scan:Presenter", "bluetooth state change:" + state);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            BleScanPresenter.this.showBluetoothOffDialog();
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    };

    public BleScanPresenter(Activity activity, IBLEScanView view) {
        this.view = view;
        this.activity = activity;
        this.permissionChecker = new CheckPermissionUtils(activity);
        // Registered here and released only in onDestroy, so every presenter built must reach
        // onDestroy.
        this.activity.registerReceiver(this.bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        String helpUrl = "";
        Intent data = activity.getIntent();
        List<ScanDeviceBean> bleDataList = new ArrayList<>();
        if (data != null) {
            // helpUrl is null when the extra is absent and goes to the model as is.
            helpUrl = data.getStringExtra("helpUrl");
            List<String> jsons = data.getStringArrayListExtra("key_device_json");
            if (jsons != null) {
                // Each entry of key_device_json is parsed as a ScanDeviceBean; a parse failure
                // ends the loop but keeps the beans parsed so far.
                try {
                    if (jsons.size() > 0) {
                        for (String json : jsons) {
                            bleDataList.add(JSON.parseObject(json, ScanDeviceBean.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.model = new BleConfigModel(activity, helpUrl, this.mHandler, bleDataList);
    }

    public void onDeviceClick(String type, List<ScanDeviceBean> datas, ScanDevItemBean itemBean) {
        L.d("scan:Presenter", "onDeviceClick() called with: configType = [" + type + "], datas = [" + datas + "]");
        // A type that matches none of the four branches does nothing. getProviderName is read from
        // the first bean, so datas must not be empty.
        if (BleConfigType.CONFIG_TYPE_SINGLE.getType().equals(type)) {
            // Only the single-BLE provider is configured through configDevice; other single-mode
            // providers go through configDevices with a step.
            if (datas.get(0).getProviderName().equals(BleConfigType.PROVIDER_SINGLE_BLE.getType())) {
                this.model.configDevice(datas.get(0));
            } else {
                // Step 2 when every other listed item is already bound, else 1; see
                // allDevicesBound.
                this.model.configDevices(datas, type, allDevicesBound(itemBean) ? 2 : 1);
            }
        } else if (BleConfigType.CONFIG_TYPE_TOGETHER.getType().equals(type) || BleConfigType.CONFIG_TYPE_SIG_TOGETHER.getType().equals(type)) {
            this.model.configDevices(datas, type, allDevicesBound(itemBean) ? 2 : 1);
        } else if (BleConfigType.CONFIG_TYPE_WIFI.getType().equals(type)) {
            this.model.configDevice(datas.get(0));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // 1013 carries the new device inside a Result, 1015 follows a config start by 500 ms, and
        // 1018 comes when a scan stops with no devices; any other code goes to the base class.
        if (what != 1013) {
            if (what != 1015) {
                if (what != 1018) {
                    return super.handleMessage(msg);
                }
                if (this.view instanceof IScanDeviceView) {
                    ((IScanDeviceView) this.view).showNoDeviceCard();
                }
                showRescanDialog();
                return true;
            }
            L.d("scan:Presenter", "MSG_SCAN_UPDATE");
            refreshDevices();
            return true;
        } else {
            this.view.onDeviceFound((ScanDeviceBean) ((Result) msg.obj).getObj());
            return true;
        }
    }

    private void showRescanDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(this.activity, this.activity.getString(R.string.ty_simple_confirm_title), this.activity.getString(R.string.ty_mesh_ble_discover_noconnect), this.activity.getString(R.string.ty_mesh_ble_rescan), this.activity.getString(R.string.ty_cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {

            @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
            public void onConfirmClick() {
                BleScanPresenter.this.startScan();
            }

            @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
            public void onCancelClick() {
                BleScanPresenter.this.activity.finish();
            }
        });
    }

    public void refreshDevices() {
        L.d("scan:Presenter", "MSG_SCAN_UPDATE");
        this.view.updateDevices(this.model.getScannedDevices());
    }

    private void showBluetoothOffDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog(this.activity, this.activity.getString(R.string.ty_simple_confirm_title), this.activity.getString(R.string.bleconfig_ble_not_open), this.activity.getString(R.string.ty_mesh_ble_rescan), this.activity.getString(R.string.ty_cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {

            @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
            public void onConfirmClick() {
                BleScanPresenter.this.startScan();
            }

            @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
            public void onCancelClick() {
                BleScanPresenter.this.activity.finish();
            }
        });
    }

    public void startScan() {
        checkAndScan(true);
    }

    /**
     * With reset, the model's list and the scanner's found ids are cleared and the view shows the
     * empty list before scanning. Without BLUETOOTH and BLUETOOTH_ADMIN only a toast is shown.
     * When Bluetooth is off or checkPermission for fine location (request code 222) returns false,
     * no scan starts here.
     */
    public void checkAndScan(boolean reset) {
        if (CheckPermissionUtils.hasPermission(this.activity, "android.permission.BLUETOOTH_ADMIN") && CheckPermissionUtils.hasPermission(this.activity, "android.permission.BLUETOOTH")) {
            if (reset) {
                resetScan();
                refreshDevices();
            }
            if (this.view.checkBluetoothEnabled() && this.permissionChecker.checkPermission("android.permission.ACCESS_FINE_LOCATION", 222)) {
                // A null LocationManager counts as GPS on, so the scan starts.
                LocationManager locationManager = (LocationManager) this.activity.getSystemService("location");
                // With GPS off, ask the user to enable location before scanning
                if (locationManager == null || locationManager.isProviderEnabled("gps")) {
                    this.model.startScan();
                } else {
                    FamilyDialogUtils.showConfirmAndCancelDialog(this.activity, this.activity.getString(R.string.ty_simple_confirm_title), this.activity.getString(R.string.bleconfig_open_gps_tip), new FamilyDialogUtils.ConfirmAndCancelListener() {

                        @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
                        public void onConfirmClick() {
                            // Opens location settings with request code 223; nothing in this
                            // presenter resumes the scan when that activity returns.
                            BleScanPresenter.this.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 223);
                        }

                        @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
                        public void onCancelClick() {
                            BleScanPresenter.this.activity.finish();
                        }
                    });
                }
            }
            return;
        }
        ToastUtils.showToast(this.activity, "This version not support bluetooth");
    }

    @Override // com.tuya.smart.android.mvp.presenter.BasePresenter
    public void onDestroy() {
        super.onDestroy();
        this.activity.unregisterReceiver(this.bluetoothStateReceiver);
        // resetScan calls the model directly, so it must run before the model is released and set
        // to null below.
        resetScan();
        if (this.model != null) {
            ((BaseModel) this.model).onDestroy();
            this.model = null;
        }
    }

    public void resetScan() {
        this.model.clearScannedDevices();
    }

    /**
     * True when every item other than the tapped one is bound, matched by getId; e.g. A (tapped,
     * unbound), B bound and C bound give true, while an unbound C gives false. An empty item list
     * gives true.
     */
    private boolean allDevicesBound(ScanDevItemBean itemBean) {
        for (ScanDevItemBean bean : this.view.getDeviceItems()) {
            if (!TextUtils.equals(itemBean.getId(), bean.getId()) && !bean.isBind()) {
                return false;
            }
        }
        return true;
    }
}
