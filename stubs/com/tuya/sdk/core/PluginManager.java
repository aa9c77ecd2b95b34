// Stand-in for the maker's SDK plug-in loader (can't be had here): the SDK's plug-ins by interface.
package com.tuya.sdk.core;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.TuyaDevicePlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        registerService(ITuyaDevicePlugin.class, new TuyaDevicePlugin());
    }

    public static <T> void registerService(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
