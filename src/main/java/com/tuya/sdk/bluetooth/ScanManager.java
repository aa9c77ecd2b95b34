/*
 * Runs one BLE scan at a time and sorts each Tuya advertisement it hears into the shared scan
 * cache. The constructor registers the response as a monitor with TuyaBleScanner, and the same
 * response also goes into each scan request. Every advertisement is decoded by parse. The cached
 * entry with the same uuid is replaced, the new entry goes to the bound or unbound list, and only
 * bound entries trigger the listeners. The scanning flag keeps startScan from stacking requests
 * and is cleared when the scanner stops or cancels.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.ITuyaBleScanner;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.TlvParser;

/**
 * Scans for the devices to connect, and reads every advertisement any scan hears into the scan cache: bound devices
 * (their listeners are told) and devices to add. A Tuya advertisement carries service data 0xFD50 (flags: 1 bound,
 * 2 shared, 4 5 GHz Wi-Fi; the device type, 2 bytes; the product id, 8 characters) and the device's uuid as
 * manufacturer data.
 */
public class ScanManager {
    private static final String TAG = "tyble_ScanManager";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built manager.
     */
    private static volatile ScanManager instance;
    /**
     * Copy-on-write, so listeners can be added while an advertisement is being dispatched.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final ITuyaBleScanner scanner = TuyaBleScanner.newInstance(TuyaSmartSdk.getApplication());
    /**
     * Set by startScan; cleared by stopScan and when the scanner reports stop or cancel.
     */
    private boolean scanning;

    public interface ScanListener {
        void onBindDeviceListUpdate();
    }

    private final LeScanResponse response = new LeScanResponse() {
        @Override
        public void onScanStart() {
            L.d(TAG, "onScanStart");
        }

        @Override
        public void onScanStop() {
            // Clearing here lets startScan run again once a scan ends on its own after its
            // duration.
            scanning = false;
        }

        @Override
        public void onScanCancel() {
            scanning = false;
        }

        @Override
        public void onDeviceFounded(ScanLeBean bean) {
            onAdvertisement(bean);
        }
    };

    private ScanManager() {
        TuyaBleScanner.addMonitor(response);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, so exactly one
     * manager and one monitor registration occur.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    public void addScanListener(ScanListener listener) {
        listeners.add(listener);
    }

    /**
     * A call made while a scan is running is ignored. Otherwise one request is queued for
     * ConnectManager.TASK_TIMEOUT_MS.
     */
    public synchronized void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        scanner.addScanRequest(new ScanRequest.Builder().setDuration(ConnectManager.TASK_TIMEOUT_MS)
                .setType(FilterTypeEnum.NORMAL).setResponse(response).build());
    }

    /**
     * The scanner is only told to stop when this manager believes a scan is running.
     */
    public synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            scanner.stopScan();
        }
    }

    /** Stops scanning and forgets the bound devices heard. */
    public void cancelScan() {
        stopScan();
        DeviceScanCache.INSTANCE.mBindDeviceList.clear();
    }

    /**
     * Purges the uuid from both lists, so a device that flips between bound and unbound never ends
     * up in both.
     */
    public void removeScanDevice(String uuid) {
        remove(DeviceScanCache.INSTANCE.mBindDeviceList, uuid);
        remove(DeviceScanCache.INSTANCE.mUnbindDeviceList, uuid);
    }

    private static void remove(List<BLEScanDevBean> list, String uuid) {
        for (BLEScanDevBean bean : list) {
            if (TextUtils.equals(bean.devUuId, uuid)) {
                list.remove(bean);
            }
        }
    }

    private void onAdvertisement(ScanLeBean scan) {
        BLEScanDevBean bean = parse(scan);
        if (bean == null) {
            return;
        }
        // Replacing rather than appending keeps one entry per uuid, holding the latest address,
        // name and flags.
        removeScanDevice(bean.devUuId);
        if (bean.isBind) {
            DeviceScanCache.INSTANCE.mBindDeviceList.add(bean);
            for (ScanListener listener : listeners) {
                listener.onBindDeviceListUpdate();
            }
        } else {
            DeviceScanCache.INSTANCE.mUnbindDeviceList.add(bean);
        }
    }

    /** The device an advertisement is of, or null for one that is not a Tuya device's. */
    public static BLEScanDevBean parse(ScanLeBean scan) {
        // 0x16 and 0xFF are the standard BLE advertising types for service data and
        // manufacturer-specific data.
        byte[] service = TlvParser.extractTlv(0x16, scan.scanRecord);
        byte[] uuid = TlvParser.extractTlv(0xFF, scan.scanRecord);
        // Service data begins with its 16-bit UUID little-endian, so bytes 0x50 0xFD mean 0xFD50.
        // The 13 bytes are the UUID (2), flags (1), type (2) and product id (8).
        if (service == null || uuid == null || service.length < 13 || (service[0] & 0xFF) != 0x50 || (service[1] & 0xFF) != 0xFD) {
            return null;
        }
        BLEScanDevBean bean = new BLEScanDevBean();
        bean.address = scan.address;
        bean.deviceName = scan.name;
        // The manufacturer data is taken whole as the uuid text, decoded with the platform's
        // default charset.
        bean.devUuId = new String(uuid);
        // Flag bits are independent; a flags byte of 0x05 means bound and 5 GHz but not shared.
        bean.isBind = (service[2] & 1) != 0;
        bean.isShare = (service[2] & 2) != 0;
        bean.support5G = (service[2] & 4) != 0;
        // Big-endian, so bytes 0x01 0x02 give type 258.
        bean.deviceType = ((service[3] & 0xFF) << 8) | (service[4] & 0xFF);
        // Bytes 5 through 12, the last eight of the minimum 13; any longer service data is
        // ignored.
        bean.productId = new String(PacketBuilder.slice(service, 5, 8));
        return bean;
    }
}
