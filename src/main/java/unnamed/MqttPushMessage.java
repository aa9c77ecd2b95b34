package unnamed;

import com.tuya.smart.android.push.bean.PushAlarmBean;

/**
 * An alarm pushed over MQTT: the push manager listens for it and hands it to the push alarm listeners.
 */
public class MqttPushMessage extends PushAlarmBean {
}
