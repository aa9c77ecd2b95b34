/*
 * An immutable record of one pairing outcome, set wholly in the constructor and read through
 * getters. BindResultReporter posts it on the SDK's event bus with the error bean it was given and
 * a null help URL.
 */
package unnamed;

import com.tuya.smart.android.ble.api.ConfigErrorBean;

/**
 * How pairing a device ended.
 */
public class ConfigResultEvent {
    public enum ResultStatus {
        SUCCESS, FAILURE
    }

    private final String uuid;
    private final String devId;
    private final String devName;
    private final ResultStatus status;
    private final ConfigErrorBean errorBean;
    private final String helpUrl;

    public ConfigResultEvent(String uuid, String devId, String devName, ResultStatus status, ConfigErrorBean errorBean, String helpUrl) {
        this.uuid = uuid;
        this.devId = devId;
        this.devName = devName;
        this.status = status;
        this.errorBean = errorBean;
        this.helpUrl = helpUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public ConfigErrorBean getErrorBean() {
        return errorBean;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    @Override
    public String toString() {
        // Leaves out the name, error bean and help URL, so a logged event shows only its identity
        // and status.
        return "ConfigResultEvent{uuid=" + uuid + ", devId=" + devId + ", status=" + status + "}";
    }
}
