// Stand-in for the maker's device biz bundle (can't be had here), registered at start as the AbsDeviceService:
// relays the SDK's device removals (DeviceRemovedEvent on its event bus) and the app's dismissed groups to listeners.
package com.tuya.smart.commonbiz.api;

import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceRemovedEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceService extends AbsDeviceService {
    private final List<OnDeviceServiceListener> listeners = new CopyOnWriteArrayList<>();

    public DeviceService() {
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void register(OnDeviceServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(OnDeviceServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifyGroupDismissed(long groupId) {
        for (OnDeviceServiceListener listener : listeners) {
            listener.onGroupRemoved(groupId);
        }
    }

    public void onEventMainThread(DeviceRemovedEvent event) {
        for (OnDeviceServiceListener listener : listeners) {
            listener.onDeviceRemoved(event.devId);
        }
    }
}
