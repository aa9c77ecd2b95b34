// Stand-in for the maker's BLE SDK (can't be had here): one write request to a device (its bytes, the characteristic
// it goes to, its level, timeout and retries, and the callback told when all of its packets are written).
package com.tuya.sdk.ble.service.request;

import com.tuya.sdk.bluetooth.CommandCallback;

import java.util.UUID;

/**
 * Holds one write's bytes and callback, with a settable target characteristic, level, timeout,
 * retries, reply mode, address and packet size; the defaults are NORMAL, 5000, no retries and
 * 20-byte packets, and it sends nothing itself.
 */
public class XRequest {
    public enum Level {
        NORMAL, BLOCK
    }

    private final byte[] data;
    private final CommandCallback callback;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private Level level = Level.NORMAL;
    private long timeout = 5000;
    private int retryCount;
    private boolean noResponse;
    private String mac;
    private int packetSize = 20;

    public XRequest(byte[] data, CommandCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    public byte[] getData() {
        return data;
    }

    public CommandCallback getCallback() {
        return callback;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isNoResponse() {
        return noResponse;
    }

    public void setNoResponse(boolean noResponse) {
        this.noResponse = noResponse;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }
}
