// Stand-in for the maker's SDK plugin registry (can't be had here): the SDK's plugins by interface.
package com.tuya.sdk.core;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.DeviceMqttChannel;

import devices.Lan;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        registerService(ITuyaDevicePlugin.class, DeviceMqttChannel.INSTANCE);
        registerService(ITuyaMqttPlugin.class, DeviceMqttChannel.INSTANCE);
        registerService(ITuyaHardwarePlugin.class, Lan.INSTANCE);
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    public static <T> T service(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
