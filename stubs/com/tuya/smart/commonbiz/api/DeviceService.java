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
    public void a(OnDeviceServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void b(OnDeviceServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void a(long groupId) {
        for (OnDeviceServiceListener listener : listeners) {
            listener.a(groupId);
        }
    }

    public void onEventMainThread(DeviceRemovedEvent event) {
        for (OnDeviceServiceListener listener : listeners) {
            listener.a(event.devId);
        }
    }
}
