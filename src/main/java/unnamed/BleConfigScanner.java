/*
 * Wraps a BLE scanner in one lazily built shared instance that runs a 90-second scan at a time and
 * turns advertising packets into ScanDeviceBeans for a single OnScanListener. Scan start, cancel
 * and stop callbacks update the scanning flag and go on to the listener. Found packets move to a
 * dedicated single thread, where the device id is taken from the scan record and checked against
 * foundIds, so each id is reported once until clearFoundIds runs. startScan and stopScan do
 * nothing when the flag already shows the requested state.
 */
package unnamed;

import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.ITuyaBleScanner;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.config.ble.api.OnScanListener;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BleConfigScanner {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BleConfigScanner instance;
    /**
     * Scan length in milliseconds given to each ScanRequest; being static, a change applies to
     * later scans.
     */
    protected static int scanDuration = 90000;
    private OnScanListener scanListener;
    private ITuyaBleScanner scanner;
    private BleDeviceConfigurer converter;
    private boolean scanning = false;
    private List<String> foundIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One worker thread runs every handleFoundDevice call in turn, so the contains-then-add test
     * on foundIds cannot report one id twice.
     */
    private Scheduler scanScheduler = Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            return new Thread(r, "bleConfigThread");
        }
    }));

    private BleConfigScanner() {
        this.converter = new BleDeviceConfigurer();
        this.scanner = TuyaBleScanner.newInstance(AppServices.getApplication());
    }

    public static BleConfigScanner getInstance() {
        if (instance == null) {
            synchronized (BleConfigScanner.class) {
                if (instance == null) {
                    instance = new BleConfigScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the value of TLV type 255 when the record has one, else the whole record, and
     * hex-encodes it; a null result makes handleFoundDevice skip the packet.
     */
    private static String extractDeviceId(byte[] bytes) {
        byte[] extracted = TlvParser.extractTlv(255, bytes);
        if (extracted != null) {
            bytes = extracted;
        }
        if (bytes != null) {
            return HexUtils.toHexString(bytes);
        }
        return null;
    }

    public void setScanListener(OnScanListener scanListener) {
        this.scanListener = scanListener;
    }

    private void handleFoundDevice(ScanLeBean bean) {
        String deviceId = extractDeviceId(bean.scanRecord);
        // The id is recorded before conversion, so a packet whose conversion returns null still
        // blocks later packets with the same id.
        if (deviceId != null && !this.foundIds.contains(deviceId)) {
            this.foundIds.add(deviceId);
            ScanDeviceBean deviceBean = this.converter.convert(bean);
            if (deviceBean != null && this.scanListener != null) {
                L.i("scan:ConfigScanner", "onDeviceFoundedDeal: address = " + bean.address + " ,id = " + deviceId + "， name = " + bean.name);
                this.scanListener.onDeviceFound(deviceBean);
            }
        }
    }

    public void startScan() {
        L.d("scan:ConfigScanner", "start scan ... mIsScanning " + this.scanning);
        // scanning is set before the request is queued, so a second call made before onScanStart
        // arrives adds no second request.
        if (!this.scanning) {
            this.scanning = true;
            this.scanner.addScanRequest(new ScanRequest.Builder().setDuration(scanDuration).setType(FilterTypeEnum.ADD).setResponse(new LeScanResponse() {

                @Override
                public void onScanStart() {
                    L.d("scan:ConfigScanner", "onSearchStarted() called");
                    BleConfigScanner.this.scanning = true;
                    if (BleConfigScanner.this.scanListener != null) {
                        BleConfigScanner.this.scanListener.onScanStart();
                    }
                }

                @Override
                public void onScanCancel() {
                    L.d("scan:ConfigScanner", "scan .... onSearchCanceled..");
                    BleConfigScanner.this.scanning = false;
                    if (BleConfigScanner.this.scanListener != null) {
                        BleConfigScanner.this.scanListener.onScanCancel();
                    }
                }

                @Override
                public void onScanStop() {
                    L.d("scan:ConfigScanner", "scan .... onSearchStopped..");
                    BleConfigScanner.this.scanning = false;
                    if (BleConfigScanner.this.scanListener != null) {
                        BleConfigScanner.this.scanListener.onScanStop();
                    }
                }

                @Override
                public void onDeviceFounded(ScanLeBean bean) {
                    // Moves the packet off the scanner's callback thread onto scanScheduler before
                    // parsing.
                    Observable.just(bean).observeOn(BleConfigScanner.this.scanScheduler).subscribe(new Consumer<ScanLeBean>() {

                        public void accept(ScanLeBean bean) throws Exception {
                            BleConfigScanner.this.handleFoundDevice(bean);
                        }
                    });
                }
            }).build());
        }
    }

    public void stopScan() {
        L.d("scan:ConfigScanner", "stop scan ... mIsScanning " + this.scanning);
        // Calls the scanner only when a scan is thought to be running; the flag is cleared here
        // first, and onScanStop clears it again.
        if (this.scanning) {
            this.scanning = false;
            this.scanner.stopScan();
        }
    }

    public void clearFoundIds() {
        this.foundIds.clear();
    }
}
