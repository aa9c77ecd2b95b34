package com.tuya.sdk.bluetooth;

import android.os.Handler;

/**
 * An upgrade over the V2 protocol: the firmware file, loaded when the device accepts the upgrade.
 */
public class OtaTask extends OtaV2DataModel {
    private final Handler handler;
    private final String path;
    private long startTime;

    public OtaTask(Handler handler, int type, String version, String path) {
        super(type, version, new byte[0]);
        this.handler = handler;
        this.path = path;
    }

    public void loadFile() {
        startTime = System.currentTimeMillis();
        byte[] data = OtaTransfer.load(handler, path, packageType);
        if (data != null) {
            firmwareData = data;
            firmwareMd5 = CryptoUtil.digest(data);
        }
    }

    public long getStartTime() {
        return startTime;
    }
}
