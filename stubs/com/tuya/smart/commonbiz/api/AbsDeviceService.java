// Stand-in for the maker's app framework device service (can't be had here): tells listeners of device changes.
package com.tuya.smart.commonbiz.api;

import unnamed.BaseSceneService;

public abstract class AbsDeviceService extends BaseSceneService {
    public abstract void a(OnDeviceServiceListener listener);

    public abstract void b(OnDeviceServiceListener listener);
}
