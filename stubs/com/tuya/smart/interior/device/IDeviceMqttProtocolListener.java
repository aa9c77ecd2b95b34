// Stand-in for the maker's SDK MQTT listener interface (can't be had here).
package com.tuya.smart.interior.device;

public interface IDeviceMqttProtocolListener {
    void onResult(Object message);
}
