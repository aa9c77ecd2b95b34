package com.tuya.sdk.bluetooth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * MD5 of key material, and the DP payloads of the V2 protocol.
 */
public class CryptoUtil {

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each DP as id, type, length (1 byte) and value. */
    public static byte[] buildDpsPayload(List<Integer> ids, List<Integer> types, List<ValueUtil> values) {
        List<byte[]> parts = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            parts.add(new byte[]{(byte) (int) ids.get(i), (byte) (int) types.get(i), (byte) values.get(i).getLen()});
            parts.add(values.get(i).getData());
        }
        return ByteCipher.concat(parts);
    }

    /** The second DP format: version 0, sequence (4 bytes), whether the device is to answer, then each DP with a 2-byte length. */
    public static byte[] packDps(boolean needAnswer, int seq, List<Integer> ids, List<Integer> types, List<ValueUtil> values) {
        List<byte[]> parts = new ArrayList<>();
        parts.add(new byte[]{0});
        parts.add(IntegerBytesEncoder.encodeInt(seq));
        parts.add(new byte[]{(byte) (needAnswer ? 1 : 0)});
        for (int i = 0; i < ids.size(); i++) {
            parts.add(new byte[]{(byte) (int) ids.get(i), (byte) (int) types.get(i)});
            parts.add(IntegerBytesEncoder.encodeShort(values.get(i).getLen()));
            parts.add(values.get(i).getData());
        }
        return ByteCipher.concat(parts);
    }
}
