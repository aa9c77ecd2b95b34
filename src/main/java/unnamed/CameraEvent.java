/*
 * A mutable event: the constructor sets its type and device, then chained setters fill the rest.
 * value sets a plain payload, and result sets the answer to a request with its source, sub type,
 * code and data. Readers check getType first, then read the fields that kind of event fills; the
 * others keep their defaults of null or 0.
 */
package unnamed;

/**
 * An event about a camera on the SDK's event bus: its session, SD card, sleep state, or the device itself.
 */
public class CameraEvent {
    public enum EventType {
        SESSION, SDCARD, SLEEP, DEVICE_REMOVE, DEVICE_UPDATE, NETWORK_STATUS, DEVICE_STATUS
    }

    public enum SubType {
        SDCARD_STATUS, PROGRESS, FORMAT
    }

    public enum Stage {
        START
    }

    private final EventType type;
    private final String devId;
    private SubType subType;
    private int resultCode;
    private String errorCode;
    private String errorMessage;
    private Object data;
    private Object value;
    private int sourceId;

    public CameraEvent(EventType type, String devId) {
        this.type = type;
        this.devId = devId;
    }

    /**
     * Returns this so the call can be chained after the constructor, as in new
     * CameraEvent(EventType.SLEEP, devId).value(true).
     */
    public CameraEvent value(Object value) {
        this.value = value;
        return this;
    }

    /** A result (1 success, 2 failure) of a request issued by the source. */
    public CameraEvent result(int sourceId, SubType subType, int resultCode, Object data) {
        this.sourceId = sourceId;
        this.subType = subType;
        this.resultCode = resultCode;
        this.data = data;
        return this;
    }

    public EventType getType() {
        return type;
    }

    public SubType getSubType() {
        return subType;
    }

    public String getDevId() {
        return devId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getData() {
        return data;
    }

    public Object getValue() {
        return value;
    }

    public int getSourceId() {
        return sourceId;
    }
}
