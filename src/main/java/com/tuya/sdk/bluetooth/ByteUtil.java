package com.tuya.sdk.bluetooth;

import java.util.ArrayList;
import java.util.List;

public class ByteUtil {

    /** The bytes in pieces of at most size bytes. */
    public static byte[][] splitBytes(byte[] data, int size) {
        List<byte[]> pieces = new ArrayList<>();
        for (int offset = 0; offset < data.length; offset += size) {
            pieces.add(PacketBuilder.slice(data, offset, size));
        }
        return pieces.toArray(new byte[0][]);
    }
}
