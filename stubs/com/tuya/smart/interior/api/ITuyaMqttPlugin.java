// Stand-in for the maker's SDK MQTT plugin interface (can't be had here).
package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;

public interface ITuyaMqttPlugin {
    MqttServer getMqttServerInstance();

    interface MqttServer {
        void subscribe(String topic, IResultCallback callback);
    }
}
