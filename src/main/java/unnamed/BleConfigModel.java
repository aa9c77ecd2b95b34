/*
 * Keeps the list of scanned BLE devices for the scan screen and hands chosen devices to
 * BleDeviceConfigurer. Results come from the shared BleConfigScanner singleton through the
 * listener set in the constructor: each new device is added and reported with code 1013, and a
 * scan that stops with an empty list reports code 1018. After configuration starts, code 1015 is
 * sent 500 ms later so the presenter re-reads the list. The scanner holds one listener, so the
 * model that set it last gets all results until onDestroy clears it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.config.ble.api.OnScanListener;
import com.tuya.smart.config.ble.model.IBLEConfigModel;

import java.util.ArrayList;
import java.util.List;

public class BleConfigModel extends BaseModel implements IBLEConfigModel {
    private BleDeviceConfigurer deviceConfigurer;
    private BleConfigScanner bleScanner;
    private String helpUrl = "";
    private List<ScanDeviceBean> scannedDevices = new ArrayList();

    public BleConfigModel(Context ctx, String helpUrl, SafeHandler handler, List<ScanDeviceBean> lastBLEDatas) {
        super(ctx, handler);
        // Devices from an earlier screen seed the list, so they count in the duplicate check in
        // addDevice and keep onScanStop from reporting 1018.
        if (lastBLEDatas != null && lastBLEDatas.size() > 0) {
            this.scannedDevices.addAll(lastBLEDatas);
        }
        this.deviceConfigurer = new BleDeviceConfigurer();
        this.bleScanner = BleConfigScanner.getInstance();
        this.bleScanner.setScanListener(new OnScanListener() {

            @Override // com.tuya.smart.config.ble.api.OnScanListener
            public void onDeviceFound(ScanDeviceBean deviceBean) {
                BleConfigModel.this.addDevice(deviceBean);
            }

            @Override // com.tuya.smart.config.ble.api.OnScanListener
            public void onScanStop() {
                if (BleConfigModel.this.scannedDevices.isEmpty()) {
                    BleConfigModel.this.resultSuccess(1018, null);
                }
            }

            @Override // com.tuya.smart.config.ble.api.OnScanListener
            public void onScanCancel() {
            }

            @Override // com.tuya.smart.config.ble.api.OnScanListener
            public void onScanStart() {
            }
        });
        this.helpUrl = helpUrl;
    }

    @Override // com.tuya.smart.config.ble.model.IBLEConfigModel
    public void startScan() {
        this.bleScanner.startScan();
    }

    @Override // com.tuya.smart.config.ble.model.IBLEConfigModel
    public List<ScanDeviceBean> getScannedDevices() {
        return this.scannedDevices;
    }

    /**
     * Synchronized with configDevices and clearScannedDevices, which also change the list.
     * Duplicates are matched on getId with TextUtils.equals, so two beans with null ids also count
     * as equal.
     */
    private synchronized void addDevice(ScanDeviceBean bean) {
        if (bean == null) {
            return;
        }
        if (!this.scannedDevices.isEmpty()) {
            for (ScanDeviceBean tmpBean : this.scannedDevices) {
                if (TextUtils.equals(tmpBean.getId(), bean.getId())) {
                    return;
                }
            }
        }
        this.scannedDevices.add(bean);
        resultSuccess(1013, bean);
    }

    @Override // com.tuya.smart.android.mvp.model.BaseModel
    public void onDestroy() {
        this.bleScanner.stopScan();
        this.bleScanner.setScanListener(null);
    }

    @Override // com.tuya.smart.config.ble.model.IBLEConfigModel
    public void configDevice(ScanDeviceBean bean) {
        this.bleScanner.stopScan();
        // Passes the bean's own data with step 1, while configDevices takes its step from the
        // caller.
        this.deviceConfigurer.configure(bean, bean.getData(), this.mContext, this.helpUrl, 1);
        this.mHandler.sendEmptyMessageDelayed(1015, 500);
    }

    @Override // com.tuya.smart.config.ble.model.IBLEConfigModel
    public synchronized void configDevices(List<ScanDeviceBean> beans, String configType, int step) {
        String data;
        if (beans.isEmpty()) {
            return;
        }
        // Single mode sends only the first bean's data; any other type sends a JSON array of every
        // bean's data, e.g. two beans with data a and b give ["a","b"].
        if (BleConfigType.CONFIG_TYPE_SINGLE.getType().equals(configType)) {
            data = !beans.isEmpty() ? beans.get(0).getData() : "";
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (ScanDeviceBean item : beans) {
                list.add(item.getData());
            }
            data = JSON.toJSONString(list);
        }
        // clearScannedDevices below then empties the whole list and the scanner's found ids, so
        // devices seen again in a later scan are reported anew.
        this.scannedDevices.removeAll(beans);
        this.deviceConfigurer.configure(beans.get(0), data, this.mContext, this.helpUrl, step);
        this.bleScanner.stopScan();
        clearScannedDevices();
        this.mHandler.sendEmptyMessageDelayed(1015, 500);
    }

    @Override // com.tuya.smart.config.ble.model.IBLEConfigModel
    public synchronized void clearScannedDevices() {
        this.scannedDevices.clear();
        this.bleScanner.clearFoundIds();
    }
}
