package com.tuya.sdk.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts frames into the packets a BLE write carries: each packet starts with its index, the first one also with the
 * frame's length (2 bytes), so the other side can join them again (PacketJoiner.join).
 */
public class PacketBuilder {

    /** At most len bytes of src from offset (fewer at its end). */
    public static byte[] slice(byte[] src, int offset, int len) {
        int from = Math.min(Math.max(offset, 0), src.length);
        return Arrays.copyOfRange(src, from, Math.min(src.length, from + Math.max(len, 0)));
    }

    public static List<byte[]> split(byte[] frame, int packetSize) {
        List<byte[]> packets = new ArrayList<>();
        byte[] rest = ByteCipher.concat(IntegerBytesEncoder.encodeShort(frame.length), frame);
        for (int index = 0, offset = 0; offset < rest.length; index++) {
            // packetSize must be at least 2, as one byte is the index. A 50-byte frame at size 20
            // becomes 52 bytes sent as 19, 19 and 14.
            byte[] chunk = slice(rest, offset, packetSize - 1);
            // The index wraps after 255, so a frame must fit in 256 packets for PacketJoiner to
            // join it.
            packets.add(ByteCipher.concat(new byte[]{(byte) index}, chunk));
            offset += chunk.length;
        }
        return packets;
    }
}
