/*
 * Keeps one shared registry of BLE connection controllers keyed by device uuid, and decides when
 * each device is connected, scanned for, configured or dropped. Connect requests become
 * TargetDeviceBean entries. Targets that already have an address and device type are started at
 * once through startTask. The others wait in targetDeviceList while ScanManager scans, and
 * matchScanResults starts them when the bound-device cache reports a matching uuid. Controller
 * events come back through configCallback, which updates device status, notifies and removes
 * per-uuid config listeners, and calls rescheduleScan. rescheduleScan keeps scanning with a
 * 60-second timeout while targets remain. Connection counts are capped per phone brand, and the
 * oldest or in-config controllers are cancelled to make room.
 */
package com.tuya.sdk.bluetooth;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.blelib.connect.listener.BluetoothStateListener;
import com.tuya.sdk.blelib.utils.BluetoothLog;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.ble.builder.BleConnectBuilder.Level;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectManager {
    /**
     * Logging tag shared by every log call in this class.
     */
    public static final String TAG = "tyble_ConnectManager";
    /**
     * Time in milliseconds that rescheduleScan waits before taskEffectiveTimeout drops all pending
     * targets and stops the scan.
     */
    public static final int TASK_TIMEOUT_MS = 60000;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ConnectManager instance;
    /**
     * Cap used for NORMAL-level targets. The constructor may lower it to 3, and it is static, so
     * the first getInstance call sets it for the whole process.
     */
    public static int MAX_CONNECT_HOME_PAGE_LIMIT = 4;
    /**
     * Cap used for FORCE-level targets and when configuring. trimConnectTasks also uses it to work
     * out how many controllers to cancel.
     */
    public static int MAX_CONNECT_LIMIT = 4;
    /**
     * Together with lastConnectIdJson, lets addConnectTask ignore the same id list repeated within
     * 5000 ms. Both are updated only when a request is accepted.
     */
    public long lastAddConnectTime = 0;
    public String lastConnectIdJson = "";
    /**
     * Runs on the main looper, so every delayed start, dispatch and timeout posted here runs on
     * the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gives up on targets still unmatched when the scan timeout ends, so the list does not grow
     * and scanning does not go on without end.
     */
    public Runnable taskEffectiveTimeout = new Runnable() {
        @Override
        public void run() {
            L.d(TAG, "taskEffectiveTimeout: ");
            // Removes any further timeout posts still queued, because rescheduleScan can post this
            // runnable more than once.
            handler.removeCallbacks(taskEffectiveTimeout);
            targetDeviceList.clear();
            ScanManager.getInstance().stopScan();
        }
    };
    public BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        public void onBluetoothStateChanged(boolean isOn) {
            L.i(TAG, "onBluetoothStateChanged() called with: openOrClosed = [" + isOn + "]");
            // Only the off-to-on change triggers work. Turning Bluetooth off changes nothing here.
            if (isOn) {
                reconnectAfterBleOpen();
            }
        }
    };
    /**
     * Listener handed to every controller that startTask creates. It maps controller results onto
     * status updates, config listener callbacks and a new scan schedule.
     */
    public DeviceEventListener configCallback = new DeviceEventListener() {
        @Override
        public void onDeviceStateChanged(String devId, String status) {

            // Status listeners are keyed by the value passed to addConnectStatusListener, and the
            // lookup uses this event's first argument.
            if (!TextUtils.isEmpty(devId)) {
                BleConnectStatusListener listener = connectStatusListenerMap.get(devId);
                if (listener != null) {
                    listener.onConnectStatusChanged(devId, status);
                }
            }
        }

        @Override
        public void onDeviceUpdated(String devId, DeviceBean deviceBean) {
            // The first argument is logged as the uuid and is used as the key for
            // configListenerMap and the scan cache. The devId comes from deviceBean.
            L.i(TAG, "onConfigSuccess() called with: devId = [" + (deviceBean == null ? "null" : deviceBean.getDevId()) + "], uuid = [" + devId + "], devName = [" + (deviceBean == null ? "null" : deviceBean.getName()) + "] isContainConfigListener = " + configListenerMap.containsKey(devId));
            if (deviceBean == null) {
                return;
            }
            // The device is now bound, so it is removed from the scan results before its status is
            // marked online.
            ScanManager.getInstance().removeScanDevice(devId);
            DeviceStatusHelper.updateStatus(deviceBean.getDevId(), true);
            // The list is removed rather than read, so each config listener gets at most one
            // success, and a later event for this uuid finds no listeners.
            List<ITuyaBleConfigListener> listeners = configListenerMap.remove(devId);
            if (listeners != null && listeners.size() > 0) {
                for (ITuyaBleConfigListener listener : listeners) {
                    listener.onSuccess(deviceBean);
                }
            }
            BleDeviceRecorder.record(deviceBean.getDevId(), true);
            rescheduleScan();
        }

        @Override
        public void onDeviceEventDetail(String devId, String devUuId, String name, boolean isReady, String errorCode, String errorMsg, Object data) {
            L.e(TAG, "onError() called with: devId = [" + devId + "], uuid = [" + devUuId + "], devName = [" + name + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
            // Only the error code matching ErrorCodes.getCode(206) puts the device back on the
            // target list, passing isReady through as the OTA-over flag. Every other code counts
            // as a failure.
            if (TextUtils.equals(errorCode, ErrorCodes.getCode(206))) {
                startDeviceTask(devId, isReady);
            } else {
                // Marks the device offline and records the failure, then fails and removes the
                // config listeners registered under the device uuid.
                DeviceStatusHelper.updateStatus(devId, false);
                if (!TextUtils.isEmpty(devId)) {
                    BleDeviceRecorder.record(devId, false);
                }
                List<ITuyaBleConfigListener> listeners = configListenerMap.remove(devUuId);
                if (listeners != null && listeners.size() > 0) {
                    for (ITuyaBleConfigListener configListener : listeners) {
                        configListener.onFail(errorCode, errorMsg, data);
                    }
                }
            }
            // Runs on both branches, so a requeued target is scanned for, and an empty target list
            // cancels the pending timeout.
            rescheduleScan();
        }

        @Override
        public void onDeviceEvent(String devId, String devUuId, String eventCode, boolean isReady) {
            L.e(TAG, "mConfigListener onDisConnect devId " + devId + " isOtaOver:" + isReady);
            // Treats the event as a disconnect. The device goes offline, and any pending
            // configuration fails with code 208 whatever eventCode is.
            DeviceStatusHelper.updateStatus(devId, false);
            if (!TextUtils.isEmpty(devId)) {
                BleDeviceRecorder.record(devId, false);
            }
            List<ITuyaBleConfigListener> listeners = configListenerMap.remove(devUuId);
            if (listeners != null && listeners.size() > 0) {
                for (ITuyaBleConfigListener configListener : listeners) {
                    configListener.onFail(ErrorCodes.getCode(208), ErrorCodes.getMessage(208), null);
                }
            }
            rescheduleScan();
        }
    };
    /**
     * Passed to ConnectTaskFactory.create for every new controller. It is read once, when the
     * instance is built.
     */
    public boolean needDemotion = TuyaSmartNetWork.getNeedDemotion(false);
    /**
     * Targets still waiting for a scan match. addTargetDevice keeps at most one entry per uuid. It
     * is a synchronized list, but loops over it elsewhere are not locked on it.
     */
    public List<TargetDeviceBean> targetDeviceList = Collections.synchronizedList(new ArrayList<TargetDeviceBean>());
    /**
     * Controllers keyed by device uuid. Lookups by devId go through getTaskByDevId, which scans
     * every value.
     */
    public Map<String, BleController> connectTaskMap = new ConcurrentHashMap();
    /**
     * Config listeners per device uuid, added by configDevice and removed as a whole on success,
     * failure or stopConfig.
     */
    public Map<String, List<ITuyaBleConfigListener>> configListenerMap = new ConcurrentHashMap();
    public Map<String, BleConnectStatusListener> connectStatusListenerMap = new ConcurrentHashMap();

    public ConnectManager() {
        // Log level 3 is set only in debug builds of the SDK.
        if (TuyaSmartSdk.isDebug()) {
            BluetoothLog.setLogLevel(3);
        }
        // Lets reconnectAfterBleOpen run each time Bluetooth is switched back on, until
        // unregisterBluetoothListener is called.
        BleConnectionManager.getInstance().getClient().registerBluetoothStateListener(bluetoothStateListener);
        // Each update of the bound-device scan cache is checked against the pending targets.
        ScanManager.getInstance().addScanListener(new ScanManager.ScanListener() {
            @Override
            public void onBindDeviceListUpdate() {
                L.i(TAG, "onBindDeviceListUpdate: ");
                matchScanResults();
            }
        });
        String deviceModel = Build.MODEL;
        String deviceBrand = Build.BRAND;
        // Brand and model are compared in upper case. If either is empty, the default limit of 4
        // stays.
        if (!TextUtils.isEmpty(deviceBrand) && !TextUtils.isEmpty(deviceModel)) {
            deviceBrand = deviceBrand.toUpperCase();
            deviceModel = deviceModel.toUpperCase();
            // Any brand containing HUAWEI or HONOR drops both limits to 3. A model containing any
            // entry of LimitedModels.MODELS brings them back to 4. For example, brand "honor"
            // becomes "HONOR" and gets 3 unless its model matches an entry.
            if (deviceBrand.contains("HUAWEI") || deviceBrand.contains("HONOR")) {
                MAX_CONNECT_LIMIT = 3;
                MAX_CONNECT_HOME_PAGE_LIMIT = 3;
                ArrayList<String> models = new ArrayList(Arrays.asList(LimitedModels.MODELS));
                for (String model : models) {
                    if (deviceModel.contains(model)) {
                        MAX_CONNECT_LIMIT = 4;
                        MAX_CONNECT_HOME_PAGE_LIMIT = 4;
                        break;
                    }
                }
            }

        }
    }


    /**
     * Synchronized so that scan-cache updates arriving together cannot dispatch the same targets
     * twice.
     */
    private synchronized void matchScanResults() {
        List<BLEScanDevBean> mBindDeviceList = DeviceScanCache.INSTANCE.mBindDeviceList;
        if (mBindDeviceList.size() == 0) {
            return;
        }

        List<TargetDeviceBean> matchList = new ArrayList();
        for (BLEScanDevBean device : mBindDeviceList) {
            L.i(TAG, "mac: " + device.address);
            // A scanned bound device fills in every target with the same uuid, copying its type,
            // address and bind flags. isDirectly is cleared because the target was found by scan.
            for (TargetDeviceBean targetTask : targetDeviceList) {
                if (TextUtils.equals(device.devUuId, targetTask.uuid)) {
                    int deviceType = device.deviceType;
                    targetTask.deviceType = deviceType;
                    targetTask.address = device.address;
                    targetTask.isBind = device.isBind;
                    targetTask.isShare = device.isShare;
                    targetTask.isDirectly = false;

                    // Stores "type#address" under the uuid for every type except 101 and 301. For
                    // example, type 5 with address X is stored as "5#X".
                    if (deviceType != 101 && deviceType != 301) {
                        DataKV.INSTANCE.saveV(targetTask.uuid, targetTask.deviceType + "#" + targetTask.address);
                    }
                    matchList.add(targetTask);
                }
            }
        }
        L.i(TAG, "matchScanResultAndTask() called  matchList = " + matchList);
        if (!matchList.isEmpty()) {
            // The scan is stopped before dispatching. dispatchTargetTasks ends with
            // rescheduleScan, which starts it again if targets remain.
            ScanManager.getInstance().stopScan();
            targetDeviceList.removeAll(matchList);
            dispatchTargetTasks(matchList);
        }
    }


    private void reconnectAfterBleOpen() {
        L.d(TAG, "reconnectAfterBleOpen() called ");
        targetDeviceList.clear();
        // Drops every pending delayed start, dispatch and timeout, because all known controllers
        // are about to be queued again.
        handler.removeCallbacksAndMessages(null);
        // Each controller with a devId is rebuilt as a target from the stored DeviceBean and waits
        // for a scan match. Controllers without a devId are skipped.
        for (BleController controller : connectTaskMap.values()) {
            if (TextUtils.isEmpty(controller.getDevId())) {
                continue;
            }
            startDeviceTask(controller.getDevId(), false);
        }
        rescheduleScan();
    }

    /**
     * Re-arms scanning after any change to the target list or a controller's state.
     */
    private void rescheduleScan() {
        L.d(TAG, "scanForTargetDevice  size = " + targetDeviceList.size() + ",isInConfig = " + hasTaskInConfig());
        if (targetDeviceList.isEmpty()) {
            handler.removeCallbacks(taskEffectiveTimeout);
            return;
        }
        // No scan starts while any controller is in config. A later controller event calls this
        // method again and scans once configuration is over.
        if (!hasTaskInConfig()) {
            ScanManager.getInstance().startScan();
            // Posts a new 60-second timeout on each call that starts a scan. When it fires, the
            // runnable removes the other queued copies.
            handler.postDelayed(taskEffectiveTimeout, TASK_TIMEOUT_MS);
        }
    }


    private void dispatchTargetTasks(final List<TargetDeviceBean> targetList) {
        if (targetList.size() == 0) {
            return;
        }
        // newest first
        Collections.sort(targetList, new Comparator<TargetDeviceBean>() {
            // Orders targets by updateTime, largest first. Equal times keep their input order,
            // because Collections.sort is stable.
            public int compare(TargetDeviceBean o1, TargetDeviceBean o2) {
                if (o2.updateTime > o1.updateTime) {
                    return 1;
                }
                if (o2.updateTime == o1.updateTime) {
                    return 0;
                }
                return -1;
            }
        });
        List<TargetDeviceBean> realTargets = new ArrayList();
        for (TargetDeviceBean target : targetList) {
            // A target without an address, or with type -1, cannot be connected yet, so it goes
            // back to targetDeviceList to wait for a scan match.
            if (TextUtils.isEmpty(target.address) || target.deviceType == -1) {
                addTargetDevice(target);
            } else if (target.level == Level.FORCE) {
                // FORCE targets go to the front, so they start before NORMAL targets and take
                // slots first.
                realTargets.add(0, target);
            } else {
                realTargets.add(target);
            }
        }
        for (TargetDeviceBean target : realTargets) {
            if (target.level == Level.FORCE) {
                // FORCE targets use MAX_CONNECT_LIMIT. When it is reached, trimConnectTasks
                // cancels controllers to free a slot, and the start waits 1500 ms so the
                // cancellations can finish.
                if (!isReachConnectLimit()) {
                    startTask(target, false);
                } else {
                    trimConnectTasks();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startTask(target, false);
                        }
                    }, 1500);
                }
            } else {
                L.i(TAG, "initTargetTaskList:  model = " + Build.MODEL + "， 2= " + Build.BRAND + ",MAX_CONNECT_LIMIT =  " + MAX_CONNECT_LIMIT + ", MAX_CONNECT_HOME_PAGE_LIMIT = " + MAX_CONNECT_HOME_PAGE_LIMIT);
                // NORMAL targets use MAX_CONNECT_HOME_PAGE_LIMIT. When it is full, the target is
                // only logged. It is not requeued, so it is dropped for this round.
                if (!isReachHomeConnectLimit()) {
                    startTask(target, false);
                } else {
                    L.w(TAG, "initTargetTaskList: connect task is full, please wait " + target.uuid + ", name = " + target.deviceName);
                }
            }
        }
        // Starts scanning for any targets that went back to the list above.
        rescheduleScan();
    }

    /**
     * True when at least one controller reports isInConfig. It stops rescheduleScan from scanning
     * and makes addConnectTasks cancel in-config controllers for FORCE requests.
     */
    private boolean hasTaskInConfig() {
        for (BleController controller : connectTaskMap.values()) {
            if (controller.isInConfig()) {
                return true;
            }
        }
        return false;
    }

    public static ConnectManager getInstance() {
        if (instance == null) {
            synchronized (ConnectManager.class) {
                if (instance == null) {
                    instance = new ConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * A direct map lookup, because connectTaskMap is keyed by uuid.
     */
    private BleController getTaskByUuid(String uuid) {
        return connectTaskMap.get(uuid);
    }

    public void disconnectDevices(List<String> devIds) {
        for (String devId : devIds) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
            // Skips ids that have no stored device, have no product bean or are not Bluetooth
            // devices. A cancelled controller stays in connectTaskMap.
            if (deviceBean == null) {
                continue;
            }
            if (deviceBean.getProductBean() == null) {
                continue;
            }
            if (!deviceBean.isBluetooth()) {
                continue;
            }
            BleController controller = connectTaskMap.get(deviceBean.uuid);
            if (controller != null) {
                controller.cancel();
            }
        }
    }


    public String getDeviceInfoJson(String devId) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        // Returns a JSON object of the stored data points, overlaid with the latest values from
        // the controller, keyed by data point id as a string.
        return JSONObject.toJSONString(buildDpMap(getDpList(devId), deviceBean));
    }

    public void startConnect(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        BleController task = getTaskByDevId(devId);
        // With no controller for this devId, activation starts from the beginning. Otherwise the
        // existing controller reconnects.
        if (task == null) {
            new ActivatorStarter().start(devId);
        } else {
            task.reconnect();
        }
    }

    /**
     * Only adds the target to targetDeviceList. The caller must call rescheduleScan to start
     * scanning for it.
     */
    private void startDeviceTask(String devId, boolean isOtaOver) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (!TargetDeviceFactory.isValidDevice(deviceBean)) {
            return;
        }
        addTargetDevice(TargetDeviceFactory.createTask(deviceBean, isOtaOver));
    }

    /**
     * Counts controllers that have a devId and are paired or in config. Returns true once the
     * count reaches MAX_CONNECT_LIMIT. For example, 4 such controllers with a limit of 4 gives
     * true.
     */
    private synchronized boolean isReachConnectLimit() {
        int count = 0;
        for (BleController task : connectTaskMap.values()) {
            if (!TextUtils.isEmpty(task.getDevId())) {
                if (task.isPaired() || task.isInConfig()) {
                    count++;
                }
            }
        }
        L.d(TAG, "isReachConnectLimit() called count = " + count);
        if (count >= MAX_CONNECT_LIMIT) {
            return true;
        }
        return false;
    }

    /**
     * Same count as isReachConnectLimit, compared with MAX_CONNECT_HOME_PAGE_LIMIT. Used for
     * NORMAL-level targets.
     */
    private synchronized boolean isReachHomeConnectLimit() {
        int count = 0;
        for (BleController task : connectTaskMap.values()) {
            if (!TextUtils.isEmpty(task.getDevId())) {
                if (task.isPaired() || task.isInConfig()) {
                    count++;
                }
            }
        }
        L.d(TAG, "isReachConnectLimit() called count = " + count);
        if (count >= MAX_CONNECT_HOME_PAGE_LIMIT) {
            return true;
        }
        return false;
    }

    public void stopConfig(String uuid) {
        L.d(TAG, "stopConfig: uuid" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Acts only if listeners were still registered for this uuid. Removing them first means
        // the stopped task's later failure reaches no one.
        List<ITuyaBleConfigListener> removeList = configListenerMap.remove(uuid);
        if (removeList != null && removeList.size() > 0) {
            BleController task = getTaskByUuid(uuid);
            if (task == null) {
                return;
            }
            // Activator controllers stop through stopActivator. Other controller types stop
            // through stopConfig.
            if (task instanceof ActivatorConnectTask) {
                task.stopActivator();
            } else {
                task.stopConfig();
            }
        }
    }

    public void addConnectTask(String idJson) {
        L.i(TAG, "addConnectTask() called with: idJson = [" + idJson + "]");
        // Requests made while Bluetooth is off are dropped, and the repeat-request timer is not
        // updated.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        // Debounce. The same JSON at t=0 and again at t=3000 ms is ignored, but at t=6000 ms it
        // goes through. A different JSON always goes through.
        if (System.currentTimeMillis() - lastAddConnectTime < 5000 && TextUtils.equals(lastConnectIdJson, idJson)) {
            L.e(TAG, "addConnectTask: repeat task, ignore !");
            return;
        }

        lastAddConnectTime = System.currentTimeMillis();
        lastConnectIdJson = idJson;
        // The JSON is parsed with fastjson as an array of device ids. Each id becomes a
        // NORMAL-level, direct-connect request.
        List<String> idList = JSONArray.parseArray(idJson, String.class);
        List<BleConnectBuilder> builderList = new ArrayList(idList.size());
        for (String id : idList) {
            BleConnectBuilder builder = new BleConnectBuilder()
                    .setDevId(id).setLevel(Level.NORMAL)
                    .setDirectConnect(true);
            builderList.add(builder);
        }
        addConnectTasks(builderList);
    }

    /**
     * Frees room by cancelling controllers. Paired controllers come first in the list, most
     * recently active first, and in-config controllers follow. Cancelling starts at index
     * MAX_CONNECT_LIMIT - 1. For example, with a limit of 4 and 5 such controllers, indices 3 and
     * 4 are cancelled and 3 remain, leaving one slot.
     */
    private synchronized void trimConnectTasks() {
        List<BleController> inConfigList = new ArrayList();
        List<BleController> pairedList = new ArrayList();
        for (BleController controller : connectTaskMap.values()) {
            if (controller.isInConfig()) {
                inConfigList.add(controller);
            } else if (controller.isPaired()) {
                pairedList.add(controller);
            }
        }
        Collections.sort(pairedList, new Comparator<BleController>() {
            public int compare(BleController o1, BleController o2) {
                return Long.compare(o2.getLastActiveTime(), o1.getLastActiveTime());
            }
        });
        Collections.sort(inConfigList, new Comparator<BleController>() {
            public int compare(BleController o1, BleController o2) {
                return Long.compare(o2.getLastActiveTime(), o1.getLastActiveTime());
            }
        });
        pairedList.addAll(inConfigList);
        List<BleController> overflowTasks = null;
        // With fewer controllers than the limit, nothing is cancelled.
        if (pairedList.size() >= MAX_CONNECT_LIMIT) {
            overflowTasks = pairedList.subList(MAX_CONNECT_LIMIT - 1, pairedList.size());
        }
        if (overflowTasks != null) {
            for (BleController remove : overflowTasks) {
                remove.cancel();
            }
        }
    }

    /**
     * Removes only the first target with this uuid. addTargetDevice keeps at most one per uuid.
     */
    private void removeTargetByUuid(String uuid) {
        Iterator<TargetDeviceBean> iterator = targetDeviceList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().uuid, uuid)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Only devices in the unbound scan cache can be configured. If there is no match, the listener
     * fails at once with code 120. A null listener with no match does nothing.
     */
    public void configDevice(String uuid, Map<String, Object> params, ITuyaBleConfigListener configListener) {
        BLEScanDevBean matchBean = null;
        for (BLEScanDevBean bean : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, bean.devUuId)) {
                matchBean = bean;
                break;
            }
        }

        L.i(TAG, "configTuyaBleDevice() called with: devUUId = [" + uuid + "], params = [" + params + "], configListener = [" + configListener + "], BLEScanDevBean = " + matchBean);
        if (matchBean != null) {
            if (configListener != null) {
                addConfigListener(uuid, configListener);
            }
            startConfigTask(matchBean, params);
        } else if (configListener != null) {
            configListener.onFail(ErrorCodes.getCode(120), ErrorCodes.getMessage(120), null);
        }
    }

    /**
     * Puts the listener in the uuid's list only if it is not already there, so registering the
     * same listener twice does not call it twice.
     */
    private void addConfigListener(String uuid, ITuyaBleConfigListener listener) {
        List<ITuyaBleConfigListener> iTuyaBleConfigListeners = configListenerMap.get(uuid);
        if (iTuyaBleConfigListeners == null) {
            iTuyaBleConfigListeners = new ArrayList<>();
        }
        if (!iTuyaBleConfigListeners.contains(listener)) {
            iTuyaBleConfigListeners.add(listener);
        }
        configListenerMap.put(uuid, iTuyaBleConfigListeners);
    }

    /**
     * Builds a target from the scanned device and the caller's params. It then makes room and
     * starts the controller with the pairing flag set.
     */
    private void startConfigTask(BLEScanDevBean configDevice, Map<String, Object> params) {
        final TargetDeviceBean target = new TargetDeviceBean();
        target.uuid = configDevice.devUuId;
        target.productId = configDevice.productId;
        int deviceType = configDevice.deviceType;
        target.deviceType = deviceType;
        target.address = configDevice.address;
        target.deviceName = configDevice.deviceName;
        target.isBind = configDevice.isBind;
        target.isShare = configDevice.isShare;
        target.isDirectly = false;
        target.params = params;

        // Uses the same "type#address" persistence as matchScanResults, with types 101 and 301
        // left out.
        if (deviceType != 101 && deviceType != 301) {
            DataKV.INSTANCE.saveV(target.uuid, target.deviceType + "#" + target.address);
        }

        ScanManager.getInstance().stopScan();
        // Cancels every controller in config so that this configuration runs alone. The returned
        // count decides the start delay.
        int addDelay = cancelAllConnecting();
        // Trimming also counts toward the delay. Any cancellation means a 1500 ms wait before the
        // start, and none means an immediate post.
        if (isReachConnectLimit()) {
            trimConnectTasks();
            addDelay++;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTask(target, true);
            }
        }, addDelay > 0 ? 1500L : 0L);
    }

    /**
     * Synchronized, and cancels outside the loop over the map. Returns how many controllers were
     * cancelled.
     */
    private synchronized int cancelAllConnecting() {
        L.d(TAG, "deleteAllConnectingDevice() called");
        List<BleController> withdrawalList = new ArrayList();
        for (BleController controller : connectTaskMap.values()) {
            if (controller.isInConfig()) {
                withdrawalList.add(controller);
            }
        }
        for (BleController withdrawal : withdrawalList) {
            withdrawal.cancel();
        }
        return withdrawalList.size();
    }

    /**
     * Synchronized so that two starts for the same uuid cannot both create a controller.
     */
    private synchronized void startTask(TargetDeviceBean target, boolean isFinishOta) {
        L.d(TAG, "startTask() called with: task = [" + target + "]");
        BleController controller = getTaskByUuid(target.uuid);
        if (controller != null) {
            // If the controller's type differs from the target's type, that controller is removed
            // from the map and a new one of the right type is built.
            if (controller.getDeviceType() != target.deviceType) {
                connectTaskMap.remove(target.uuid);
                controller = null;
            }
        }
        if (controller == null) {
            controller = ConnectTaskFactory.create(target.deviceType, needDemotion);
            // Activator controllers report through setActivatorCallback. Other controller types
            // receive configCallback as a config listener.
            if (controller instanceof ActivatorConnectTask) {
                controller.setActivatorCallback(configCallback);
            } else {
                controller.addConfigListener(configCallback);
            }
            connectTaskMap.put(target.uuid, controller);
        } else if (controller.isPaired()) {
            return;
        }

        if (controller instanceof ActivatorConnectTask) {
            ControllerBean controllerBean = new ControllerBean.Builder().directly(target.isDirectly)
                    .isForce(target.level == Level.FORCE)
                    .address(target.address).deviceType(target.deviceType)
                    .loginKey(target.localKey).devId(target.devId)
                    .uuid(target.uuid).productId(target.productId)
                    .devName(target.deviceName).isBind(target.isBind)
                    .isShare(target.isShare).params(target.params)
                    .build();
            controller.setControllerBean(controllerBean);
            // The flag is true from startConfigTask and false from dispatchTargetTasks. true calls
            // startWithPairing.
            if (isFinishOta) {
                controller.startWithPairing();
            } else {
                controller.start();
            }
        } else {
            // Controllers that are not activators receive the same target fields as positional
            // arguments, then start.
            controller.bindPairInfo(target.isDirectly, target.level == Level.FORCE, target.address, target.deviceType, target.localKey, target.devId, target.uuid, target.productId, target.deviceName, target.isBind, target.isShare, target.params);
            controller.startTask();
        }
    }


    private void addTargetDevice(TargetDeviceBean target) {
        // Removes every earlier target with the same uuid before adding, so a newer request
        // replaces an older one.
        Iterator<TargetDeviceBean> iterator = targetDeviceList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().uuid, target.uuid)) {
                iterator.remove();
            }
        }
        targetDeviceList.add(target);
        L.d(TAG, "addTargetDevice() size = [" + targetDeviceList.size() + "], target.devId = [" + target.devId + "], target.deviceName = [" + target.deviceName + "], target.address = [" + target.address + "] ");
    }

    public void addConnectTasks(final List<BleConnectBuilder> builderList) {
        if (builderList == null || builderList.isEmpty()) {
            return;
        }
        L.d(TAG, "addConnectTask: builderList size = " + builderList.size());

        // A new batch replaces all pending targets and their timeout, even when Bluetooth is off
        // and the method then returns.
        targetDeviceList.clear();
        handler.removeCallbacks(taskEffectiveTimeout);

        if (!BluetoothUtils.isBluetoothEnabled()) {
            return;
        }
        // In-config controllers found here are cancelled below if the batch has a FORCE request.
        final List<BleController> inConfigList = new ArrayList();
        for (BleController controller : connectTaskMap.values()) {
            if (controller.isInConfig()) {
                inConfigList.add(controller);
            }
        }

        L.d(TAG, "addConnectTask() called with: inConfigList = [" + inConfigList.size() + "]");
        final List<TargetDeviceBean> targetList = new ArrayList();
        boolean hasForce = false;
        for (BleConnectBuilder builder : builderList) {
            DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(builder.getDevId());
            if (!TargetDeviceFactory.isValidDevice(deviceBean)) {
                continue;
            }
            BleController controller = getTaskByUuid(deviceBean.getUuid());
            // Devices whose controller is already in config or paired get no new target. A FORCE
            // request for an in-config device keeps that controller out of the cancel list.
            if (controller != null && (controller.isInConfig() || controller.isPaired())) {
                L.d(TAG, "addConnectTask: already in pairing or paired ");
                if (builder.getLevel() == Level.FORCE && controller.isInConfig()) {
                    inConfigList.remove(controller);
                    L.d(TAG, "addConnectTask() called with: inConfigList2 = [" + inConfigList.size() + "]");
                }
                continue;
            }
            TargetDeviceBean target;
            // Direct and non-direct requests create targets through different factory methods. The
            // builder's level is copied onto the target.
            if (builder.isDirectConnect()) {
                target = TargetDeviceFactory.createDirectTarget(deviceBean);
            } else {
                target = TargetDeviceFactory.createTarget(deviceBean);
            }
            target.level = builder.getLevel();
            if (target.level == Level.FORCE) {
                hasForce = true;
            }
            targetList.add(target);
        }

        int addDelay = 0;
        // For example, if A is FORCE and already in config, B is a new FORCE device and C is in
        // config, then A is spared, C is cancelled, and dispatching of [B] waits 1500 ms.
        if (hasForce && inConfigList.size() > 0) {
            addDelay = inConfigList.size();
            for (BleController controller : inConfigList) {
                controller.cancel();
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchTargetTasks(targetList);
            }
        }, addDelay > 0 ? 1500L : 0L);
    }

    public void clearTargets() {
        // Drops pending targets and cancels the scan. It does not touch the controllers or the
        // pending timeout post.
        targetDeviceList.clear();
        ScanManager.getInstance().cancelScan();
    }

    /** The account logged out: nothing more is connected, and its links close unheard. */
    public void onDestroy() {
        connectStatusListenerMap.clear();
        clearTargets();
        // Removes pending delayed starts, dispatches and the scan timeout, so that nothing
        // restarts after the controllers are cancelled below.
        handler.removeCallbacksAndMessages(null);
        for (BleController controller : connectTaskMap.values()) {
            controller.cancel();
        }
    }

    /**
     * Null or empty uuids are ignored here. addConnectStatusListener stores any key as given.
     */
    public void removeConnectStatusListener(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            connectStatusListenerMap.remove(uuid);
        }
    }

    public void addConnectStatusListener(String uuid, BleConnectStatusListener listener) {
        connectStatusListenerMap.put(uuid, listener);
    }

    private List<BLEDpBean> getDpList(String devId) {
        // Returns null when there is no controller for this devId or it has no data point response
        // yet. buildDpMap treats null as an empty list.
        BleController controller = getTaskByDevId(devId);
        if (controller != null) {
            BLEDpResponseBean response = controller.getDpResponseBean();
            if (response != null) {
                return response.getDpList();
            }
        }
        return null;
    }

    /**
     * Returns 1 only when the device is in the unbound scan cache and reports 5G support.
     * Otherwise returns 0.
     */
    public int getSupport5GFlag(String uuid) {
        BLEScanDevBean matchBean = null;
        for (BLEScanDevBean bean : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, bean.devUuId)) {
                matchBean = bean;
                break;
            }
        }

        if (matchBean != null) {
            return matchBean.support5G ? 1 : 0;
        }
        return 0;
    }


    /**
     * Returns false, without calling the callback, when devId is empty or has no controller.
     * Otherwise it asks the controller to unbind and forgets its controller and target.
     */
    public boolean removeDeviceTask(String devId, IResultCallback callback) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }
        BleController task = getTaskByDevId(devId);
        if (task == null) {
            return false;
        }
        task.unbind(callback);
        connectTaskMap.remove(task.getUuid());
        removeTargetByUuid(task.getUuid());
        return true;
    }

    /**
     * Ignored when no controller has this devId.
     */
    public void registerDataTransferListener(String devId, OnBleDataTransferListener listener) {
        BleController task = getTaskByDevId(devId);
        if (task != null) {
            task.addDataListener(listener);
        }
    }

    /**
     * Same behaviour as registerDataTransferListener.
     */
    public void setDataTransferListener(String devId, OnBleDataTransferListener listener) {
        BleController task = getTaskByDevId(devId);
        if (task != null) {
            task.addDataListener(listener);
        }
    }

    /**
     * Linear search. Returns the first controller whose devId equals the argument, or null.
     */
    private BleController getTaskByDevId(String devId) {
        for (BleController controller : connectTaskMap.values()) {
            if (TextUtils.equals(controller.getDevId(), devId)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * After this call, turning Bluetooth on no longer reconnects devices.
     */
    public void unregisterBluetoothListener() {
        BleConnectionManager.getInstance().getClient().unregisterBluetoothStateListener(this.bluetoothStateListener);
    }

    /**
     * 12 means paired, 11 means in config, and 10 means no controller or neither state. Paired is
     * checked first.
     */
    public int getConnectState(String devId) {
        BleController task = getTaskByDevId(devId);
        if (task == null) {
            return 10;
        }
        if (task.isPaired()) {
            return 12;
        }
        if (task.isInConfig()) {
            return 11;
        }
        return 10;
    }

    /**
     * Looks the controller up by uuid. The id argument is passed through to sendDps, and false
     * means no controller was found.
     */
    public boolean publishDps(String id, String dps, String uuid, IResultCallback callback) {
        L.d(TAG, "publishDps dps " + dps + " uuid " + uuid + " virtualDevId " + id);
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        BleController task = getTaskByUuid(uuid);

        if (task != null) {
            task.sendDps(id, dps, callback);
            return true;
        }
        return false;
    }

    /**
     * Same as removeDeviceTask, except the controller's removeDevice is called instead of unbind.
     */
    public boolean removeDevice(String devId, IResultCallback callback) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }
        BleController task = getTaskByDevId(devId);
        if (task == null) {
            return false;
        }
        task.removeDevice(callback);
        connectTaskMap.remove(task.getUuid());
        removeTargetByUuid(task.getUuid());
        return true;
    }

    /**
     * Returns false when there is no controller for the uuid. Otherwise the upgrade starts and the
     * listener gets its results.
     */
    public boolean startUpgrade(String uuid, int otaType, String version, String md5, OnBleUpgradeListener listener) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        BleController task = getTaskByUuid(uuid);
        if (task == null) {
            return false;
        }
        task.startUpgrade(md5, otaType, version, listener);
        return true;
    }

    /**
     * The uuid argument is matched against controller devIds. An unknown device fails with 256. A
     * command other than "start" or "stop" fails with 257.
     */
    public void controlDataChannel(String uuid, String command, DataChannelListener listener) {
        BleController task = getTaskByDevId(uuid);
        if (task != null) {
            if (TextUtils.equals(command, "start")) {
                task.setDataChannelListener(listener);
            } else if (TextUtils.equals(command, "stop")) {
                task.stopDataChannel();
            } else {
                listener.onFail(257, "ERROR_DC_PARAM");
            }
        } else {
            listener.onFail(256, "ERROR_DC_INIT");
        }
    }

    /**
     * Returns -1 when no controller has this devId. Otherwise returns what the controller's
     * readRssi returns.
     */
    public int readRssi(String uuid, BleRssiListener listener) {
        BleController task = getTaskByDevId(uuid);
        if (task == null) {
            return -1;
        }
        return task.readRssi(listener);
    }

    /**
     * Merges the new data point values into the map returned by the device's getDps. A new value
     * replaces a stored value with the same id.
     */
    private Map<String, Object> buildDpMap(List<BLEDpBean> dpList, DeviceBean bleDevice) {
        Map<String, Object> oldDpMap = null;
        Map<String, SchemaBean> schemaMap = null;
        if (bleDevice != null) {
            oldDpMap = bleDevice.getDps();
            if (oldDpMap != null) {
                for (Map.Entry<String, Object> entry : oldDpMap.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                }
            }
            schemaMap = bleDevice.getSchemaMap();
        }
        // Null inputs become empty collections. With no device and no data points, the result is
        // an empty map.
        if (dpList == null) {
            dpList = new ArrayList<>();
        }
        if (oldDpMap == null) {
            oldDpMap = new HashMap<>();
        }

        if (schemaMap == null) {
            schemaMap = new HashMap<>();
        }
        for (BLEDpBean dpBean : dpList) {
            Object dpValue;
            // Type 4 values are decoded with the schema found under the data point id as a string.
            // For example, id 3 uses schemaMap.get("3"), which may be null.
            if (dpBean.getType() == 4) {
                SchemaBean schemaBean = schemaMap.get(String.valueOf(dpBean.getId()));
                dpValue = dpBean.getDpValueEnum(schemaBean);
            } else {
                dpValue = dpBean.getDpValueExceptEnum();
            }
            oldDpMap.put(String.valueOf(dpBean.getId()), dpValue);
        }
        return oldDpMap;
    }

    /**
     * Nothing happens, and the callback is not called, when no controller has this devId.
     */
    public void sendData(String devId, byte[] data, IResultCallback callback) {
        BleController task = getTaskByDevId(devId);
        if (task != null) {
            task.sendData(data, callback);
        }
    }
}
