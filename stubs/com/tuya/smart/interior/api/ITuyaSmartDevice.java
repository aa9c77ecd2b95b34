// Stand-in for the maker's device SDK (can't be had here): the device services of the logged-in user.
package com.tuya.smart.interior.api;

import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.ITuyaHardwareOnlineStatusListener;

public interface ITuyaSmartDevice {
    void registerDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);

    void unRegisterDeviceMqttListener(Class<?> messageClass, IDeviceMqttProtocolListener listener);

    void removeDevCache(String devId);

    void startServerService();

    void startHardwareService();

    void registerTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener);

    void unRegisterTuyaHardwareOnlineStatusListener(ITuyaHardwareOnlineStatusListener listener);
}
