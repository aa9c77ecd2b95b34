// Stand-in for the maker's MMKV wrapper (MMKV is native code, can't run here): a named key-value store kept in
// memory for the process, as MMKV's memory-mapped store is shared by every instance of one name.
package com.tuya.smart.android.base.mmkv.manager;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKVManager {
    private static final Map<String, Map<String, String>> STORES = new ConcurrentHashMap<>();
    private final Map<String, String> store;

    /**
     * Nothing here outlives the process, unlike MMKV, which keeps its store in a file.
     */
    public MMKVManager(Context context, String name, boolean multiProcess) {
        store = STORES.computeIfAbsent(name, k -> Collections.synchronizedMap(new HashMap<>()));
    }

    public void putString(String key, String value) {
        store.put(key, value);
    }

    public String getString(String key, String defValue) {
        String value = store.get(key);
        return value == null ? defValue : value;
    }
}
