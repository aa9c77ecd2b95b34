package com.tuya.sdk.hardware;

import java.util.Map;

/**
 * The parameters of a log event (its attributes and tags are not sent by this SDK) and when it happened.
 */
public class EventParams {
    private final Map<String, Object> extraParams;

    public EventParams(Map<String, Object> attributes, Map<String, Object> extraParams, Map<String, Object> tags) {
        this.extraParams = extraParams;
    }

    public void setTimestamp(long timestamp) {
        extraParams.put("timestamp", timestamp);
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }
}
