// Stand-in for the maker's device plugin and its MQTT connection (a host service that can't be had here):
// keeps the MQTT listeners per message class; deliver(message) hands a message to them as the connection would.
// Also keeps which of the device services (which talk to devices and the push channel) run; stopping them at logout
// makes the SDK forget its homes.
package com.tuya.smart.interior.device;

import com.tuya.smart.home.sdk.TuyaHome;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.api.ITuyaSmartDevice;
import com.tuya.smart.sdk.api.IResultCallback;

import devices.Lan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceMqttChannel implements ITuyaDevicePlugin, ITuyaSmartDevice, ITuyaMqttPlugin, ITuyaMqttPlugin.MqttServer {
    public static final DeviceMqttChannel INSTANCE = new DeviceMqttChannel();
    private final Map<Class<?>, CopyOnWriteArrayList<IDeviceMqttProtocolListener>> listeners = new ConcurrentHashMap<>();
    private volatile boolean serverService;
    private volatile boolean hardwareService;

    @Override
    public ITuyaSmartDevice getTuyaSmartDeviceInstance() {
        return this;
    }

    @Override
    public MqttServer getMqttServerInstance() {
        return this;
    }

    @Override
    public void registerDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener) {
        listeners.computeIfAbsent(messageClass, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    @Override
    public void unRegisterDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener) {
        CopyOnWriteArrayList<IDeviceMqttProtocolListener> list = listeners.get(messageClass);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void startServerService() {
        serverService = true;
    }

    @Override
    public void startHardwareService() {
        hardwareService = true;
    }

    @Override
    public void onDestroy() {
        serverService = false;
        hardwareService = false;
        TuyaHome.forgetHomes();
    }

    public boolean isRunning() {
        return serverService && hardwareService;
    }

    /** The SDK's data manager reads the cloud directly and keeps no device cache to drop. */
    @Override
    public void removeDevCache(String devId) {
    }

    /** Every message reaches the stand-in's listeners: a subscription only acknowledges. */
    @Override
    public void subscribe(String topic, IResultCallback callback) {
        callback.onSuccess();
    }

    /** The devices' online state comes from the LAN: the hardware plugin reports it. */
    @Override
    public void registerTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener) {
        Lan.INSTANCE.registerStatusListener(listener);
    }

    @Override
    public void unRegisterTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener) {
        Lan.INSTANCE.unRegisterStatusListener(listener);
    }

    /** A message arriving on the MQTT connection: handed to the listeners of its class. */
    public void deliver(Object message) {
        CopyOnWriteArrayList<IDeviceMqttProtocolListener> list = listeners.get(message.getClass());
        if (list != null) {
            for (IDeviceMqttProtocolListener listener : list) {
                listener.onResult(message);
            }
        }
    }
}
