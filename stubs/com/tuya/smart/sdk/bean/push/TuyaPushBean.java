// Stand-in for the maker's SDK push bean (can't be had here): a message on a subscribed MQTT topic.
package com.tuya.smart.sdk.bean.push;

public class TuyaPushBean {
}
