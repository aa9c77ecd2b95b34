// Stand-in for the maker's SDK plug-in registry (can't be had here): the SDK's modules register their plug-ins
// by interface at start, and look each other up by interface.
package com.tuya.sdk.core;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.DeviceMqttChannel;

import devices.Lan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final Map<Class<?>, Object> PLUGINS = new ConcurrentHashMap<>();

    static {
        registerService(ITuyaDevicePlugin.class, DeviceMqttChannel.INSTANCE);
        registerService(ITuyaMqttPlugin.class, DeviceMqttChannel.INSTANCE);
        registerService(ITuyaHardwarePlugin.class, Lan.INSTANCE);
    }

    public static <T> void registerService(Class<T> type, T plugin) {
        PLUGINS.put(type, plugin);
    }

    public static <T> T service(Class<T> type) {
        return type.cast(PLUGINS.get(type));
    }
}
