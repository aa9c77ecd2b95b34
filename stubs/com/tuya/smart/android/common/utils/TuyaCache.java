// Stand-in for the maker's SDK memory cache (can't be had here): values by key.
package com.tuya.smart.android.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaCache {
    private static final TuyaCache INSTANCE = new TuyaCache();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static TuyaCache getInstance() {
        return INSTANCE;
    }

    public void putKey(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getKey(String key) {
        return (T) values.get(key);
    }
}
