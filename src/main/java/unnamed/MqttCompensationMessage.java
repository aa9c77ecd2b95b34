package unnamed;

/**
 * A push message the cloud sends again over MQTT (its id, type and time).
 */
public class MqttCompensationMessage {
    private final String msgId;
    private final String msgType;
    private final long time;

    public MqttCompensationMessage(String msgId, String msgType, long time) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getTime() {
        return time;
    }
}
