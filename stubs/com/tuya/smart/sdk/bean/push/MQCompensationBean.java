// Stand-in for the maker's SDK push bean (can't be had here): a push sent again over MQTT.
package com.tuya.smart.sdk.bean.push;

public class MQCompensationBean {
    private final String msgId;
    private final String msgType;
    private final long time;

    public MQCompensationBean(String msgId, String msgType, long time) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.time = time;
    }
}
