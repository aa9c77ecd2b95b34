package com.tuya.sdk.bluetooth;

import android.os.Handler;

/**
 * An OTA 2.0 upgrade over the V1 protocol: the firmware file, loaded when the device accepts the upgrade.
 */
public class OtaV2Transfer extends OtaV1PlusDataModel {
    private final Handler handler;
    private final String path;

    public OtaV2Transfer(Handler handler, String path) {
        super(new byte[0]);
        this.handler = handler;
        this.path = path;
    }

    public void setMode(int mode) {
        byte[] data = OtaTransfer.load(handler, path, mode);
        if (data != null) {
            fileData = data;
            md5 = CryptoUtil.digest(data);
        }
    }
}
