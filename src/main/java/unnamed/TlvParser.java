/*
 * Pulls every value that carries a given tag out of a buffer of length-tag-value records and joins
 * the values in order.
 */
package unnamed;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TlvParser {

    public static byte[] extractTlv(int tag, byte[] src) {
        if (src == null) return null;
        ByteBuffer bb = ByteBuffer.wrap(src);
        try {
            // Each record starts with a length byte that counts the tag plus the value, so the
            // value is len - 1 bytes: 03 01 AA BB holds tag 01 with value AA BB.
            int len = bb.get() & 0xFF;
            List<byte[]> values = new ArrayList<>();

            while (len > 0){
                int t = bb.get() & 0xFF; len -= 1;
                int vl = len;
                byte[] value = new byte[vl];
                if (t == tag){
                    bb.get(value);
                    values.add(value);
                } else {
                    bb.get(value);
                }

                // A zero length byte or the end of the buffer stops parsing; truncated input
                // throws an underflow and returns null, and so does a buffer with no match.
                len = bb.hasRemaining() ? bb.get() & 0xFF : 0;
            }

            if (values.size() > 0) {
                return concat(values);
            }
        } catch (BufferUnderflowException e){
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] concat(List<byte[]> values) {
        if (values == null) return new byte[0];

        int len = 0;
        for (int i = 0; i < values.size(); i++) {
            len += values.get(i).length;
        }

        byte[] rst = new byte[len];
        int pos = 0;
        for (int i = 0; i < values.size(); i++) {
            System.arraycopy(values.get(i), 0, rst, pos, values.get(i).length);
            pos += values.get(i).length;
        }

        return rst;
    }
}
