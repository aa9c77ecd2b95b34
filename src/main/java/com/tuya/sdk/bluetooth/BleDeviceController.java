package com.tuya.sdk.bluetooth;

import java.util.UUID;

/**
 * What a request queue writes its packets through.
 */
public interface BleDeviceController {
    boolean writeFrame(UUID service, UUID characterId, byte[] frame);

    boolean writeFrameNoResponse(UUID service, UUID characterId, byte[] frame);
}
