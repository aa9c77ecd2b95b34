package device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.sdk.bluetooth.ConnectManager;
import com.tuya.sdk.bluetooth.ScanManager;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.device.bean.ProductBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.Cloud;
import cloud.TestCloud;

/**
 * The BLE world of a test: a signed-in user with a home, the devices in range, and time passing on the main thread.
 */
public final class TestDevices {

    /** A new world: no device in range, no scan, no connect task. */
    public static HomeBean start(String uid) {
        // Each call resets shared static state, so a test never sees the devices, scans, cached
        // scan results or connect manager of an earlier one.
        TestCloud.signIn(uid);
        Peripheral.clear();
        BluetoothUtils.enabled = true;
        ScanManager.getInstance().stopScan();
        DeviceScanCache.INSTANCE.mBindDeviceList.clear();
        DeviceScanCache.INSTANCE.mUnbindDeviceList.clear();
        // The listener is unregistered before the instance is dropped, so the old manager stops
        // getting Bluetooth events.
        if (ConnectManager.instance != null) {
            ConnectManager.instance.unregisterBluetoothListener();
            ConnectManager.instance = null;
        }
        return TestCloud.home(1, "Home");
    }

    /** The device, in range and bound to a device of the home (as an earlier pairing left it). */
    public static <T extends TuyaBleDevice> T bound(HomeBean home, T device) {
        // The device id is "dev_" plus the uuid.
        DeviceBean bean = TestCloud.device(home, "dev_" + device.uuid, "Lamp " + device.uuid);
        bean.setUuid(device.uuid);
        bean.setProductId(device.productId);
        // The key is "k", then the last five characters of the uuid, then "0123456789": for uuid
        // "ABCDE12345" it is "k123450123456789". A uuid shorter than five characters makes
        // substring throw.
        bean.setLocalKey("k" + device.uuid.substring(device.uuid.length() - 5) + "0123456789");
        bean.productBean = new ProductBean();
        bean.productBean.bluetooth = true;
        // Maps the uuid to the device id, as the registration step of a pairing would.
        Cloud.<String, String>table("bleRegistered").put(device.uuid, bean.getDevId());
        device.boundTo(bean.getDevId(), bean.getLocalKey());
        return device;
    }

    /**
     * One builder per device id, in the given order; no ids give an empty list.
     */
    public static List<BleConnectBuilder> builders(String... devIds) {
        List<BleConnectBuilder> builders = new ArrayList<>();
        for (String devId : devIds) {
            builders.add(new BleConnectBuilder().setDevId(devId));
        }
        return builders;
    }

    /** The scan the pairing screen runs, for devices to add. */
    public static void scanForNewDevices() {
        // The callbacks are left empty because the test needs only a running ADD scan. It lasts
        // 5000 ms.
        TuyaBleScanner.newInstance(null).addScanRequest(new ScanRequest.Builder().setDuration(5000).setType(FilterTypeEnum.ADD)
                .setResponse(new LeScanResponse() {
                    @Override
                    public void onScanStart() {
                    }

                    @Override
                    public void onScanStop() {
                    }

                    @Override
                    public void onScanCancel() {
                    }

                    @Override
                    public void onDeviceFounded(ScanLeBean bean) {
                    }
                }).build());
        idle(1);
    }

    /** Lets the given seconds pass on the main thread. */
    public static void idle(long seconds) {
        // Advances the main looper's clock and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
