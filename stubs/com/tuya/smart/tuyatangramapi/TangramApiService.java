// Stand-in for the maker's remote-configuration service interface (can't be had here).
package com.tuya.smart.tuyatangramapi;

import unnamed.BaseSceneService;

public abstract class TangramApiService extends BaseSceneService {
    public abstract Config path(String path);

    public interface Config {
        boolean valueBoolean(String key, boolean defValue);
    }
}
