// Stand-in for the maker's app framework device service (can't be had here): tells its listeners of device changes.
package com.tuya.smart.commonbiz.api;

import unnamed.BaseSceneService;

public abstract class AbsDeviceService extends BaseSceneService {
    public abstract void register(OnDeviceServiceListener listener);

    public abstract void unregister(OnDeviceServiceListener listener);

    public abstract void notifyGroupDismissed(long groupId);
}
