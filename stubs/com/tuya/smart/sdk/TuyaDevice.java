// Stand-in for the maker's device SDK and its MQTT channel (can't be had here; devices can't be had either): a
// device of the cloud stand-in takes published data points when it is online and reports them back (onDpUpdate:
// they land in its DeviceBean's dps, then reach every listener of the device); push(...) is the cloud's MQTT message
// to those listeners (removed, online state, info update). Removing a device posts a DeviceRemovedEvent on the SDK's
// event bus, as the real SDK tells its listeners. As a BLE mesh network (made with the mesh id) it removes sub-devices.
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.home.sdk.CloudCall;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.DeviceRemovedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TuyaDevice implements ITuyaDevice, ITuyaBlueMeshDevice {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<IDevListener>> LISTENERS = new ConcurrentHashMap<>();
    private final String devId;
    private IDevListener listener;

    public TuyaDevice(String devId) {
        this.devId = devId;
    }

    /** Delivers a cloud push about the device to its listeners on the main thread. */
    public static void push(String devId, Consumer<IDevListener> message) {
        for (IDevListener listener : new ArrayList<>(LISTENERS.getOrDefault(devId, new ArrayList<>()))) {
            MAIN.post(() -> message.accept(listener));
        }
    }

    /** The device reports DPs (a JSON object of dpId -> value). */
    public static void onDpUpdate(String devId, String dpStr) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (device != null) {
            device.getDps().putAll(JSON.parseObject(dpStr));
        }
        for (IDevListener listener : LISTENERS.getOrDefault(devId, new CopyOnWriteArrayList<>())) {
            listener.onDpUpdate(devId, dpStr);
        }
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        this.listener = listener;
        LISTENERS.computeIfAbsent(devId, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (listener != null) {
            LISTENERS.getOrDefault(devId, new ArrayList<>()).remove(listener);
            listener = null;
        }
    }

    @Override
    public void publishDps(final String dps, final IResultCallback callback) {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        final boolean exists = device != null;
        final boolean online = exists && Boolean.TRUE.equals(device.getIsOnline());
        if (online) {
            onDpUpdate(devId, dps);
        }
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (online) {
                callback.onSuccess();
            } else if (exists) {
                callback.onError("DEVICE_OFFLINE", "device is offline");
            } else {
                callback.onError("DEVICE_NOT_EXIST", "no such device");
            }
        });
    }

    /** Removes the device from its home at the cloud stand-in. */
    @Override
    public void removeDevice(IResultCallback callback) {
        removeMeshSubDev(devId, callback);
    }

    @Override
    public void removeMeshSubDev(final String subDevId, IResultCallback callback) {
        ApiParams params = new ApiParams("tuya.m.device.remove", "1.0");
        params.putPostData("devId", subDevId);
        CloudCall.send(params, () -> TuyaSdk.getEventBus().post(new DeviceRemovedEvent(subDevId)), callback);
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
