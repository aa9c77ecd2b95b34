// Stand-in for the maker's app framework device service (can't be had here): tells its listeners of device changes.
// a(listener) registers a listener, b(listener) unregisters it; a(groupId) reports a dismissed group.
package com.tuya.smart.commonbiz.api;

import unnamed.BaseSceneService;

public abstract class AbsDeviceService extends BaseSceneService {
    public abstract void a(OnDeviceServiceListener listener);

    public abstract void b(OnDeviceServiceListener listener);

    public abstract void a(long groupId);
}
