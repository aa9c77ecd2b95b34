// Stand-in for the maker's mall service (can't be had here).
package com.tuya.smart.tuyamall.api;

import unnamed.BaseSceneService;

public abstract class TuyaMallService extends BaseSceneService {
    public abstract boolean isSupportMall();
}
