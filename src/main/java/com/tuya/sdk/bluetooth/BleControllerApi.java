package com.tuya.sdk.bluetooth;

/**
 * A protocol implementation (controller or delegate): it gives the keys its frames are encrypted with.
 */
public interface BleControllerApi extends SecretKeyProvider {
}
