package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.bluetooth.BleScanParser;
import com.tuya.sdk.bluetooth.ScanManager;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.config.ble.activity.BleBindFragment;
import com.tuya.smart.config.ble.activity.MeshAddActivity;
import com.tuya.smart.config.ble.activity.WifiConfigActivity;
import com.tuya.smart.deviceconfig.base.activity.DeviceConfigActivity;

/**
 * The devices to add that the BLE scan hears, and the page that adds them: a BLE device is bound on its bind page,
 * a BLE+Wi-Fi device (types 300 and 301) is given the Wi-Fi first, mesh devices not in a mesh yet ("out_of_mesh")
 * join the home's mesh together. The page answers the scan screen.
 */
public class BleDeviceConfigurer {
    public static final int REQUEST_CONFIG = 3;

    /** The device of a Tuya advertisement, or null for another's advertisement or a bound device. */
    public ScanDeviceBean convert(ScanLeBean scan) {
        ScanDeviceBean bean = new ScanDeviceBean();
        bean.setName(scan.name);
        bean.setAddress(scan.address);
        BLEScanDevBean device = ScanManager.parse(scan);
        if (device == null) {
            SearchDeviceBean mesh = BleScanParser.parseScanRecordWithAddress(null, scan.scanRecord, scan.address, scan.name, scan.rssi);
            if (mesh == null || !"out_of_mesh".equals(mesh.getMeshName())) {
                return null;
            }
            bean.setId(scan.address);
            bean.setProductId(new String(mesh.getProductId()));
            bean.setConfigType(BleConfigType.CONFIG_TYPE_TOGETHER.getType());
            bean.setData(JSON.toJSONString(mesh));
            return bean;
        }
        if (device.isBind) {
            return null;
        }
        boolean wifi = device.deviceType == 300 || device.deviceType == 301;
        bean.setId(device.devUuId);
        bean.setProductId(device.productId);
        bean.setConfigType((wifi ? BleConfigType.CONFIG_TYPE_WIFI : BleConfigType.CONFIG_TYPE_SINGLE).getType());
        bean.setProviderName(wifi ? null : BleConfigType.PROVIDER_SINGLE_BLE.getType());
        return bean;
    }

    public void configure(ScanDeviceBean bean, String data, Context context, String helpUrl, int step) {
        Activity activity = (Activity) context;
        if (BleConfigType.CONFIG_TYPE_WIFI.getType().equals(bean.getConfigType())) {
            activity.startActivityForResult(WifiConfigActivity.intent(activity, bean.getId(), false), REQUEST_CONFIG);
        } else if (BleConfigType.CONFIG_TYPE_SINGLE.getType().equals(bean.getConfigType())) {
            activity.startActivityForResult(DeviceConfigActivity.intent(activity, BleBindFragment.class)
                    .putExtra("key_device_uuid", bean.getId()), REQUEST_CONFIG);
        } else {
            activity.startActivityForResult(MeshAddActivity.intent(activity, data), REQUEST_CONFIG);
        }
    }
}
