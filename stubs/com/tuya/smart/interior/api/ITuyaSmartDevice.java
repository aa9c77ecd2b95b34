// Stand-in for the maker's SDK device instance interface (can't be had here).
package com.tuya.smart.interior.api;

import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.ITuyaHardwareOnlineStatusListener;

public interface ITuyaSmartDevice {
    void registerDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);

    void unRegisterDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);

    void removeDevCache(String devId);

    void registerTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener);

    void unRegisterTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener);
}
