/*
 * Watches anti-lost tag devices in the current home and raises phone alerts when one disconnects
 * or asks for the phone. After onUserLogin, a HomeBean reaches handleHomeDetail, either from the
 * cache or later through familyObserver. For each device whose category marks it as a beacon,
 * handleHomeDetail binds a data-point listener and a BLE connection listener and adds a scan
 * filter. All filters feed one PendingIntent-based BLE scan, which is restarted whenever the
 * filter set gains a device or loses one. onUserLogout clears the device handles, statuses and
 * filters and stops the scan.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.mmkv.manager.MMKVManager;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.antlost.R;
import com.tuya.smart.antlost.broadcast.BeaconBroadCastReceiver;
import com.tuya.smart.antlost.broadcast.NotificationBroadcastReceiver;
import com.tuya.smart.antlost.broadcast.PhysicalOperateReceiver;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An enum with a single constant gives one instance per process. Its constructor runs when
 * INSTANCE is first touched, so receivers and the notification channel are set up at that moment.
 */
public enum AntiLostManager {
    INSTANCE;
    /**
     * Store name shared with FindAlertNotifier, which reads back the uuid-to-name entries written
     * by addScanFilter.
     */
    public static final String MMKV_NAME = "ANTI_LOST_DATA";
    /**
     * Receives scan results by broadcast. The same object is passed to startScan and stopScan so
     * that a stop matches the running scan, and it stays null below Android O.
     */
    private PendingIntent beaconIntent;
    /**
     * Balanced scan mode, aggressive matching, every match reported, legacy advertisements only;
     * null below Android O.
     */
    private ScanSettings scanSettings;
    /**
     * Guards showCallNotification; tryLock makes a concurrent second caller skip rather than wait.
     */
    private final Lock lock = new ReentrantLock();
    private NotificationManager notificationManager;
    /**
     * Disconnect alarm, created once, started on each qualifying disconnect and paused by timer
     * 3000 ms later.
     */
    private MediaPlayer alarmPlayer;
    /**
     * Call alarm that loops until closeFindNotify pauses it; while it plays, further call requests
     * show nothing new.
     */
    private MediaPlayer findPlayer;

    /**
     * Used when registerFamilyDetailObserver finds no current home id or no cached HomeBean, so
     * the home is handled once the family service delivers it.
     */
    private final OnFamilyDetailObserver familyObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
            L.d("AntiLostManager", "onGetCurrentFamilyDetail() called with: homeBean = [" + homeBean + "]");
            handleHomeDetail(homeBean);
        }
    };

    private final BleConnectStatusListener bleStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String devId, String status) {
            L.d("AntiLostManager", "bleConnectStatusListener called with: devId = " + devId + ", status = " + status);
            // Only CONNECTED and CONNECT_BREAK are acted on; any other status leaves
            // connectStatuses and location reporting untouched.
            if ((!"CONNECT_BREAK".equals(status)) && (!"CONNECTED".equals(status))) {
                return;
            }
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            String preConnectStatus = connectStatuses.get(devId);
            // A device with no recorded status counts as disconnected, so a first CONNECT_BREAK
            // seen after login raises no alert.
            if (preConnectStatus == null) {
                preConnectStatus = "CONNECT_BREAK";
            }
            if (deviceBean != null) {
                // Alerts only on a transition into CONNECT_BREAK. For example, CONNECTED then
                // CONNECT_BREAK alerts, but a second CONNECT_BREAK in a row does not; data point
                // "5" must also parse as true.
                if ("CONNECT_BREAK".equals(status)
                        && !"CONNECT_BREAK".equals(preConnectStatus)) {
                    connectStatuses.put(devId, status);
                    if (deviceBean.dps.get("5") != null && Boolean.parseBoolean(deviceBean.dps.get("5").toString())) {
                        // The devId hash is the notification id, so each device keeps its own
                        // disconnect notification and a repeat for that device replaces it.
                        showFindNotification(Objects.hashCode(devId), deviceBean.name);
                    }
                }
            }

            // Recorded for both handled statuses, including devices missing from the data cache,
            // so the next change is compared against it.
            connectStatuses.put(devId, status);

            // Location is reported on each connect or disconnect, but only when both longitude and
            // latitude are non-empty.
            String lon = TuyaSdk.getLongitude();
            if (StringUtil.isEmpty(lon)) {
                return;
            }
            String lat = TuyaSdk.getLatitude();
            if (StringUtil.isEmpty(lat)) {
                return;
            }
            L.d("AntiLostManager", "bleConnectStatusListener called with: lon = " + lon + ", lat = " + lat);
            locationReporter.reportLocation(devId, lon, lat);
        }
    };

    private final ITuyaHomeStatusListener homeStatusListener = new ITuyaHomeStatusListener() {

        @Override
        public void onDeviceAdded(String devId) {
            // A device added to the home after login gets the same three registrations that
            // registerBleStatusListeners gives beacon devices already present.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (isBeaconDevice(deviceBean)) {
                bindDevListener(devId, devListener);

                TuyaHomeSdk.getBleManager().registerDeviceConnectStatus(devId, bleStatusListener);
                registerBeaconMonitor(devId);
            }
        }

        @Override
        public void onDeviceRemoved(String devId) {
            L.d("AntiLostManager", "onDeviceRemoved devId = " + devId);
            // Only a device that holds a scan filter triggers the stop-and-restart in
            // removeScanFilter; other removals are ignored here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && scanFilters.containsKey(devId)) {
                removeScanFilter(devId);
            }
        }

        @Override
        public void onGroupAdded(long l) {

        }

        @Override
        public void onGroupRemoved(long l) {

        }

        @Override
        public void onMeshAdded(String s) {

        }
    };

    /**
     * One listener shared by every bound device. Only data-point updates are forwarded, and the
     * other callbacks do nothing.
     */
    private final IDevListener devListener = new IDevListener() {

        @Override
        public void onDpUpdate(String devId, String dpStr) {

            L.d("AntiLostManager", "IDevListener onDpUpdate devId = " + devId + ", dpStr = " + dpStr);
            handleDpUpdate(devId, dpStr);
        }

        @Override
        public void onRemoved(String s) {

        }

        @Override
        public void onStatusChanged(String s, boolean isOnline) {

        }

        @Override
        public void onNetworkStatusChanged(String s, boolean isOnline) {

        }

        @Override
        public void onDevInfoUpdate(String s) {

        }
    };

    /**
     * Maps devId to its filter. The values form the filter list of the single running scan, so a
     * change here takes effect only after a restart.
     */
    private Map<String, ScanFilter> scanFilters = new ConcurrentHashMap<>();
    /**
     * Maps devId to the last CONNECTED or CONNECT_BREAK status, which is how a move into
     * disconnect is detected.
     */
    private Map<String, String> connectStatuses = new ConcurrentHashMap<>();
    private LocationReporter locationReporter = new LocationReporter();
    /**
     * Holds uuid-to-name pairs so that a scan result, which carries only the uuid, can be shown
     * with the device name.
     */
    private MMKVManager storage = new MMKVManager(TuyaSdk.getApplication(), MMKV_NAME, false);

    AntiLostManager() {
        registerReceivers();
    }

    private void registerReceivers() {
        PhysicalOperateReceiver physicalOperateReceiver = new PhysicalOperateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These system actions go to PhysicalOperateReceiver. A registration failure is only
        // logged, and the scan and notification setup below still run.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            TuyaSdk.getApplication().registerReceiver(physicalOperateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PendingIntent-based BLE scanning needs API 26, so below it beaconIntent and scanSettings
        // stay null. Every scan call is behind its own version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent scanIntent = new Intent(TuyaSdk.getApplication().getApplicationContext(), BeaconBroadCastReceiver.class);
            scanIntent.setAction("antilost_find_show");
            scanIntent.setPackage(TuyaSdk.getApplication().getPackageName());
            // Request code 1 is also used by FindAlertNotifier for the same receiver class. The
            // differing actions keep the two PendingIntents distinct.
            beaconIntent = PendingIntent.getBroadcast(TuyaSdk.getApplication().getApplicationContext(), 1, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setLegacy(true).build();
        }

        // The channel must exist before showFindNotification or showCallNotification posts to it
        // on Android O and newer.
        initNotificationManager();
    }

    /**
     * Maps devId to its device handle, reused so each device is bound through one instance and can
     * be unbound on logout.
     */
    private Map<String, ITuyaDevice> devices = new ConcurrentHashMap<>();

    /**
     * Undoes the login chain: it stops home updates through the family service, detaches
     * data-point listeners, forgets statuses and filters, and stops the scan.
     */
    public void onUserLogout() {
        L.d("AntiLostManager", "onUserLogout() called");
        unregisterFamilyObserver();
        for (ITuyaDevice device : devices.values()) {
            device.unRegisterDevListener();
        }
        devices.clear();
        connectStatuses.clear();
        scanFilters.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TuyaHomeSdk.getBleOperator().stopScan(beaconIntent);
        }
    }

    /**
     * Starts the chain that ends in handleHomeDetail, either at once from cached data or later
     * through familyObserver.
     */
    public void onUserLogin() {
        L.d("AntiLostManager", "onUserLogin() called");
        registerFamilyDetailObserver();
    }

    /**
     * Adds a filter only on Android O and newer, and only for a beacon-category device that is
     * present in the data cache.
     */
    public void openBeaconMonitor(String devId) {
        L.d("AntiLostManager", "openBeaconMonitor devId = " + devId);

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isBeaconDevice(deviceBean)) {
            addScanFilter(devId, deviceBean);
        }
    }

    /**
     * Removes the filter and restarts the scan even when devId had no filter.
     */
    public void closeBeaconMonitor(String devId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeScanFilter(devId);
        }
    }

    private void handleHomeDetail(HomeBean homeBean) {
        L.d("AntiLostManager", "registerListenerWithHome() called with: homeBean = [" + homeBean + "]");
        if (homeBean == null) {
            return;
        }
        // The home listener catches devices added or removed later, and the BLE registrations
        // cover the devices already present.
        registerHomeStatusListener(homeBean);
        registerBleStatusListeners(homeBean);
    }

    /**
     * A device counts as a beacon when its category code is "ble_fdq" or "fdq"; a null bean does
     * not.
     */
    private boolean isBeaconDevice(DeviceBean deviceBean) {
        return deviceBean != null &&
                (TextUtils.equals("ble_fdq", deviceBean.getCategoryCode())
                        || TextUtils.equals("fdq", deviceBean.getCategoryCode()));
    }

    /**
     * Unlike openBeaconMonitor this does not check the category, because both callers do that
     * before calling it.
     */
    private void registerBeaconMonitor(String devId) {
        L.d("AntiLostManager", "registerBeaconMonitor devId = " + devId);
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && deviceBean != null) {
            addScanFilter(devId, deviceBean);
        }
    }

    /**
     * A positive current home id with a cached HomeBean is handled at once. Otherwise the observer
     * is registered to wait, and without a family service nothing happens.
     */
    public void registerFamilyDetailObserver() {
        L.d("AntiLostManager", "registerFamilyDetailObserver() called");

        AbsFamilyService service = AppServices.getService(AbsFamilyService.class.getName());
        if (service != null) {
            if (service.getCurrentHomeId() <= 0) {
                service.register(familyObserver);
                return;
            }
            HomeBean homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(service.getCurrentHomeId());
            if (homeBean != null) {
                handleHomeDetail(homeBean);
            } else {
                service.register(familyObserver);
            }
        }
    }

    /**
     * Uses the same id 11012 as showCallNotification. The player is paused, not released, so the
     * next call resumes the same prepared player.
     */
    public void closeFindNotify() {
        notificationManager.cancel(11012);
        if (findPlayer != null) {
            L.d("AntiLostManager", "findMediaPlayer lived.");
            findPlayer.pause();
        }
    }

    private void unregisterFamilyObserver() {
        L.d("AntiLostManager", "unregisterFamilyDetailObserver() called");
        AbsFamilyService service = AppServices.getService(AbsFamilyService.class.getName());
        if (service != null) {
            service.unregister(familyObserver);
        }
    }

    private void registerHomeStatusListener(HomeBean homeBean) {
        L.d("AntiLostManager", "registerHomeStatusListener() called.");
        // A home id of 0 is treated as no home, and no listener is registered.
        if (homeBean != null && homeBean.getHomeId() != 0) {
            TuyaHomeSdk.newHomeInstance(homeBean.getHomeId()).registerHomeStatusListener(homeStatusListener);
            return;
        }
        L.i("AntiLostManager", "homeBean is empty.");
    }

    private void registerBleStatusListeners(HomeBean homeBean) {
        L.d("AntiLostManager", "registerBleConnectStatus() called.");
        // A home with an empty device list registers nothing and leaves any running scan as it is.
        if (homeBean != null && homeBean.getDeviceList() != null && homeBean.getDeviceList().size() != 0) {
            boolean containBeaconDev = false;
            for (DeviceBean bluetoothScanDevice : homeBean.getDeviceList()) {
                if (isBeaconDevice(bluetoothScanDevice)) {
                    containBeaconDev = true;
                    bindDevListener(bluetoothScanDevice.devId, devListener);
                    TuyaHomeSdk.getBleManager().registerDeviceConnectStatus(bluetoothScanDevice.devId, bleStatusListener);
                    registerBeaconMonitor(bluetoothScanDevice.devId);
                }
            }
            // When the home has devices but none is a beacon, any scan left running is stopped.
            if (!containBeaconDev && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TuyaHomeSdk.getBleOperator().stopScan(beaconIntent);
            }
            return;
        }
        L.i("AntiLostManager", "deviceBean is empty.");
    }

    /**
     * The handle is created once per devId, but registerDevListener is called again on every bind.
     */
    private void bindDevListener(String devId, IDevListener devListener) {
        ITuyaDevice tuyaDevice = devices.get(devId);
        if (tuyaDevice == null) {
            tuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
            devices.put(devId, tuyaDevice);
        }
        tuyaDevice.registerDevListener(devListener);
    }

    /**
     * Stop then start makes the scan use the remaining filters. When none remain, startBeaconScan
     * returns early and the scan stays stopped.
     */
    private void removeScanFilter(String devId) {
        L.d("AntiLostManager", "removeScanFilterLogic called with devId = " + devId);
        scanFilters.remove(devId);
        TuyaHomeSdk.getBleOperator().stopScan(beaconIntent);
        startBeaconScan();
    }


    /**
     * The name is saved under the uuid first, so a renamed device updates its stored name even
     * when its filter already exists. A known devId only swaps in a new filter object with no
     * restart, while a new devId restarts the scan.
     */
    private void addScanFilter(String devId, DeviceBean deviceBean) {
        storage.putString(deviceBean.uuid, deviceBean.name);

        L.d("AntiLostManager", "addScanFilterLogic called with devId = " + devId + ", uuid = " + deviceBean.uuid);
        if (scanFilters.containsKey(devId)) {
            putScanFilter(devId, deviceBean.uuid);
            return;
        }
        putScanFilter(devId, deviceBean.uuid);
        TuyaHomeSdk.getBleOperator().stopScan(beaconIntent);
        startBeaconScan();
    }

    private void putScanFilter(String devId, String uuid) {
        L.d("AntiLostManager", "assembleScanFilter called with devId = " + devId + ", uuid = " + uuid);
        scanFilters.put(devId, ScanFilterFactory.createFilter(uuid));
    }

    /**
     * Starts one scan over a snapshot of all current filters; with no filters, nothing starts.
     */
    private void startBeaconScan() {
        L.d("AntiLostManager", "registerBeaconListener called.");
        if (scanFilters.isEmpty()) {
            return;
        }
        TuyaHomeSdk.getBleOperator().startScan(new ArrayList<>(scanFilters.values()), scanSettings, beaconIntent);
    }

    /**
     * Acts only for devices with an active scan filter, and only on data point "4". True shows the
     * call notification and alarm, and false closes them. An empty, absent, null or unparsable
     * payload changes nothing, and parse or audio errors are logged by the catch below.
     */
    private void handleDpUpdate(String devId, String dpStr) {
        if (!scanFilters.containsKey(devId)) {
            return;
        }
        if (!StringUtil.isEmpty(dpStr)) {
            try {
                JSONObject dpJsonObj = JSONObject.parseObject(dpStr);
                if (dpJsonObj == null || dpJsonObj.size() == 0) {
                    return;
                }

                if (!dpJsonObj.containsKey("4")) {
                    return;
                }
                Object value = dpJsonObj.get("4");
                if (value == null) {
                    return;
                }
                if (Boolean.parseBoolean(value.toString())) {
                    L.d("AntiLostManager", "APP_CALL_EXTRA_KEY:" + dpStr);
                    // A cheap check before locking, so repeated true updates while the alarm plays
                    // do nothing.
                    if (findPlayer != null && findPlayer.isPlaying()) {
                        return;
                    }
                    // A caller that fails tryLock drops this update instead of queueing it.
                    if (lock.tryLock()) {
                        try {
                            // Rechecked under the lock because another thread may have started the
                            // player between the first check and the lock.
                            if (findPlayer != null && findPlayer.isPlaying()) {
                                return;
                            }

                            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                            if (deviceBean != null) {
                                showCallNotification(deviceBean.name);
                            } else {
                                // A device missing from the cache still gets the notification,
                                // with an empty name in the text.
                                showCallNotification("");
                            }

                        } finally {
                            lock.unlock();
                        }
                    }
                } else {
                    closeFindNotify();
                }
            } catch (Exception e) {
                L.e("AntiLostManager", "operDeviceDp JSON parse Exception. devId = " + devId + ", dpStr = " + dpStr);
                e.printStackTrace();
            }
        }
    }

    //通知栏设置
    private void initNotificationManager() {
        L.d("AntiLostManager", "assembleNotification called.");
        notificationManager = (NotificationManager) TuyaSdk.getApplication().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FindAlertNotifier creates a channel with the same id "tuya_common"; creating a
            // channel whose id already exists does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel("tuya_common", TuyaSdk.getApplication().getString(R.string.push_channel_common), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Posts the disconnect notification and then starts the short alarm. An audio failure is
     * logged, and the notification stays posted.
     */
    private void showFindNotification(int notifyId, String deviceName) {
        Notification notification = new NotificationCompat.Builder(TuyaSdk.getApplication().getApplicationContext(),
                "tuya_common")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_48)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setAutoCancel(true)
                .setContentText(TuyaSdk.getApplication().getApplicationContext().getString(R.string.ty_fqd_disconnect_tips, deviceName))
                .setWhen(System.currentTimeMillis()).build();

        notificationManager.notify(notifyId, notification);

        try {
            playAlarm();
        } catch (IOException e) {
            L.e("AntiLostManager", "alarmPlay error = " + JSON.toJSONString(e));
            e.printStackTrace();
        }
    }

    /**
     * Tap and dismiss each send a one-shot broadcast to NotificationBroadcastReceiver, told apart
     * by action. The alarm stream is raised to maximum before the looping sound starts.
     * IOException from the player reaches handleDpUpdate's catch.
     */
    private void showCallNotification(String phoneName) throws IOException {
        Intent clickIntent = new Intent(TuyaSdk.getApplication(), NotificationBroadcastReceiver.class);
        clickIntent.setAction("antilost_notification_clicked");
        clickIntent.setPackage(TuyaSdk.getApplication().getPackageName());
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(TuyaSdk.getApplication(), 11012, clickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent deleteIntent = new Intent(TuyaSdk.getApplication(), NotificationBroadcastReceiver.class);
        deleteIntent.setAction("antilost_notification_cancelled");
        deleteIntent.setPackage(TuyaSdk.getApplication().getPackageName());
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(TuyaSdk.getApplication(), 11012, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new NotificationCompat.Builder(TuyaSdk.getApplication().getApplicationContext(), "tuya_common")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_48)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setAutoCancel(true)
                .setContentText(TuyaSdk.getApplication().getApplicationContext().getString(R.string.ty_fdq_call_phone, phoneName))
                .setWhen(System.currentTimeMillis())
                .build();
        notificationManager.notify(11012, notification);

        FindAlertNotifier.getInstance().setAlarmVolume(TuyaSdk.getApplication());
        playFindAlarm();
    }

    /**
     * The player is prepared once and kept. Each call resumes it and schedules a pause 3000 ms
     * later on the shared timer, and because prepareRingtone turns on looping, that pause is what
     * limits the sound to about 3 seconds.
     */
    private void playAlarm() throws IOException {
        L.d("AntiLostManager", "alarmPlay called.");
        if (alarmPlayer == null) {
            L.d("AntiLostManager", "mediaPlayer init.");
            MediaPlayer mediaPlayer = new MediaPlayer();
            prepareRingtone(mediaPlayer);
            alarmPlayer = mediaPlayer;
        }
        alarmPlayer.start();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (alarmPlayer != null) {
                    alarmPlayer.pause();
                }
            }
        }, 3000);
    }

    /**
     * Same lazy setup as playAlarm but with no timed pause, so the looping sound runs until
     * closeFindNotify.
     */
    private void playFindAlarm() throws IOException {
        L.d("AntiLostManager", "alarmPlay called.");
        if (findPlayer == null) {
            L.d("AntiLostManager", "mediaPlayer init.");
            MediaPlayer mediaPlayer = new MediaPlayer();
            prepareRingtone(mediaPlayer);
            findPlayer = mediaPlayer;
        }
        findPlayer.start();

    }

    /**
     * One Timer thread serves every delayed pause; the instance initializer creates it when the
     * enum instance is built.
     */
    private Timer timer;

    {
        timer = new Timer();
    }

    /**
     * Loads the default alarm ringtone on the alarm stream at full player volume and prepares it
     * synchronously. If this throws, the caller has not yet stored the player, so the next call
     * tries again with a new one.
     */
    private void prepareRingtone(MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.setDataSource(TuyaSdk.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.prepare();
        mediaPlayer.setLooping(true);
    }
}
