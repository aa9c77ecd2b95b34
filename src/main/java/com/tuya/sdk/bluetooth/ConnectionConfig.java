/*
 * Gathers a connection's settings in a mutable holder that a fluent builder fills. The builder
 * writes straight into one instance, and build() hands back that same instance. Setters called
 * after build() still change the returned config, and building twice returns the same object.
 * Notify entries accumulate, while every other setter replaces its field.
 */
package com.tuya.sdk.bluetooth;

import java.util.ArrayList;
import java.util.List;

/**
 * How the BLE manager is to connect a delegate's device: the characteristic to write, those to enable notifications
 * on, the time allowed, the protocol version (which decides the MTU asked for) and who hears what.
 */
public class ConnectionConfig {
    public String mac;
    public OtaParam.OtaParamEntry writeEntry;
    /**
     * Final, so the list always exists; it only grows through addNotifyEntry.
     */
    public final List<OtaParam.OtaParamEntry> notifyEntries = new ArrayList<>();
    public long timeout;
    public int protocolVersion;
    public SecretKeyProvider keyProvider;
    public ConnectStateListener stateListener;
    public DataListener dataListener;
    public BleDeviceListener notifyListener;

    public static class Builder {
        /**
         * The one config this builder fills in place from its first setter call onward.
         */
        private final ConnectionConfig config = new ConnectionConfig();

        public Builder setMac(String mac) {
            config.mac = mac;
            return this;
        }

        public Builder setWriteEntry(OtaParam.OtaParamEntry entry) {
            config.writeEntry = entry;
            return this;
        }

        public Builder addNotifyEntry(OtaParam.OtaParamEntry entry) {
            // Each call appends, so adding the same entry twice lists it twice.
            config.notifyEntries.add(entry);
            return this;
        }

        public Builder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public Builder setProtocolVersion(int protocolVersion) {
            config.protocolVersion = protocolVersion;
            return this;
        }

        public Builder setKeyProvider(SecretKeyProvider keyProvider) {
            config.keyProvider = keyProvider;
            return this;
        }

        public Builder setConnectStateListener(ConnectStateListener listener) {
            config.stateListener = listener;
            return this;
        }

        public Builder setDataListener(DataListener listener) {
            config.dataListener = listener;
            return this;
        }

        public Builder setNotifyListener(BleDeviceListener listener) {
            config.notifyListener = listener;
            return this;
        }

        /**
         * Nothing is checked here: unset references stay null, numbers stay zero and the notify
         * list stays empty.
         */
        public ConnectionConfig build() {
            return config;
        }
    }
}
