// Stand-in for the maker's device SDK and its MQTT channel (can't be had here): a device of the cloud stand-in takes
// published data points when it is online (they land in its DeviceBean's dps) and reports them back to every listener
// of the device; push(...) is the cloud's MQTT message to those listeners (removed, online state, info update).
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TuyaDevice implements ITuyaDevice {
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
        final boolean online = device != null && Boolean.TRUE.equals(device.getIsOnline());
        if (online) {
            device.getDps().putAll(JSON.parseObject(dps));
            push(devId, l -> l.onDpUpdate(devId, dps));
        }
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (online) {
                callback.onSuccess();
            } else {
                callback.onError("DEVICE_OFFLINE", "device is offline");
            }
        });
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
