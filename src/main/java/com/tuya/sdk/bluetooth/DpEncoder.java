package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * DP lists to and from bytes.
 */
public class DpEncoder {

    /** The packets of a frame, back to back (the request queue cuts them again). */
    public static byte[] encode(List<RequestPackage> packages) {
        List<byte[]> parts = new ArrayList<>();
        for (RequestPackage requestPackage : packages) {
            parts.add(requestPackage.data);
        }
        return ByteCipher.concat(parts);
    }

    public static int[] toArray(List<Integer> values) {
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    /** The DPs left in the buffer: id, type, length (lengthBytes long) and value of each. */
    public static List<BLEDpBean> decode(ByteBuffer buffer, int lengthBytes) {
        List<BLEDpBean> dps = new ArrayList<>();
        while (buffer.remaining() >= 2 + lengthBytes) {
            int id = buffer.get() & 0xFF;
            int type = buffer.get() & 0xFF;
            int length = lengthBytes == 1 ? buffer.get() & 0xFF : buffer.getShort() & 0xFFFF;
            byte[] value = new byte[Math.min(length, buffer.remaining())];
            buffer.get(value);
            dps.add(new BLEDpBean(id, type, value));
        }
        return dps;
    }
}
