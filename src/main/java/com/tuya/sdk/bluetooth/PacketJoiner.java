package com.tuya.sdk.bluetooth;

import java.io.ByteArrayOutputStream;

/**
 * Joins the packets of a frame (see PacketBuilder.split) and gives the native codec the keys to read it with.
 */
public class PacketJoiner {
    private final SecretKeyProvider owner;
    private ByteArrayOutputStream pending;
    private int expected;
    private int nextIndex;

    public PacketJoiner(SecretKeyProvider owner) {
        this.owner = owner;
    }

    public byte[] getSecretKey(int type) {
        return owner.getSecretKey(type);
    }

    /** The whole frame once its last packet came; null before, and for a packet out of order (the frame is dropped). */
    public synchronized byte[] join(byte[] packet) {
        if (packet == null || packet.length < 2) {
            return null;
        }
        int index = packet[0] & 0xFF;
        // Index 0 with room for the length starts a new frame and drops any unfinished one.
        if (index == 0 && packet.length >= 3) {
            pending = new ByteArrayOutputStream();
            expected = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
            pending.write(packet, 3, packet.length - 3);
        } else if (pending != null && index == nextIndex) {
            // Later packets must come in index order; a gap or a repeat drops the frame.
            pending.write(packet, 1, packet.length - 1);
        } else {
            pending = null;
            return null;
        }
        nextIndex = index + 1;
        // An announced length of 0 gives an empty frame from the first packet.
        if (pending.size() < expected) {
            return null;
        }
        // Bytes past the announced length are cut off.
        byte[] frame = PacketBuilder.slice(pending.toByteArray(), 0, expected);
        pending = null;
        return frame;
    }
}
