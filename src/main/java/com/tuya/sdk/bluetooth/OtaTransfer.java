package com.tuya.sdk.bluetooth;

import android.os.Handler;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.smart.android.common.utils.L;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A V1 upgrade: loads the firmware file (then posts 302 with the upgrade mode to the controller's handler, or 303 when
 * it can't be read) and gives it in numbered packets of the native codec; the device checks the whole file against
 * its length and CRC32 at the end.
 */
public class OtaTransfer {
    public static final int MSG_FILE_LOADED = 302;
    public static final int MSG_FILE_ERROR = 303;
    private static final int CHUNK_SIZE = 16;
    private Handler handler;
    private String path;
    private byte[] data;
    private int index;
    private int offset;

    public OtaTransfer(Handler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    public OtaTransfer(byte[] data) {
        this.data = data;
    }

    /** Reads the file; a loaded file posts 302 with the mode, a missing one 303. */
    public static byte[] load(Handler handler, String path, int mode) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            handler.obtainMessage(MSG_FILE_LOADED, mode, 0).sendToTarget();
            return data;
        } catch (IOException | RuntimeException e) {
            L.e("tyble_OtaTransfer", "load: " + path + " " + e);
            handler.sendEmptyMessage(MSG_FILE_ERROR);
            return null;
        }
    }

    public void setMode(int mode) {
        data = load(handler, path, mode);
    }

    public byte[] nextPacket() {
        if (data == null || offset >= data.length) {
            return null;
        }
        byte[] chunk = PacketBuilder.slice(data, offset, CHUNK_SIZE);
        offset += chunk.length;
        return BLEJniLib.getInstance().buildOtaData(index++, chunk);
    }

    public int getIndex() {
        return index;
    }

    public int getFileLength() {
        return data == null ? 0 : data.length;
    }

    public int getChecksum() {
        return data == null ? 0 : Crc32Util.crc32(data);
    }

    public int getPercent() {
        return data == null || data.length == 0 ? 0 : offset * 100 / data.length;
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
