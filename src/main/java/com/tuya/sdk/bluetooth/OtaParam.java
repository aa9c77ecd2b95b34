package com.tuya.sdk.bluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What a connect action needs: the device, how long to try, and the characteristics it must find.
 */
public class OtaParam {
    private final String mac;
    private final long timeout;
    private final List<OtaParamEntry> requirements;
    private final List<OtaParamEntry> optional = new ArrayList<>();

    public OtaParam(String mac, long timeout, List<OtaParamEntry> requirements) {
        this.mac = mac;
        this.timeout = timeout;
        this.requirements = requirements;
    }

    public String getMac() {
        return mac;
    }

    public long getTimeout() {
        return timeout;
    }

    public List<OtaParamEntry> getRequirementList() {
        return requirements;
    }

    public List<OtaParamEntry> getOptionalRequirementList() {
        return optional;
    }

    /** A characteristic of a service; a device without one that is not required is still taken. */
    public static class OtaParamEntry {
        public final UUID serviceUuid;
        public final UUID characteristicUuid;
        public final boolean required;

        public OtaParamEntry(UUID serviceUuid, UUID characteristicUuid) {
            this(serviceUuid, characteristicUuid, true);
        }

        public OtaParamEntry(UUID serviceUuid, UUID characteristicUuid, boolean required) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.required = required;
        }
    }
}
