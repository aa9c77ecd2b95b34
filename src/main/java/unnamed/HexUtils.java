/*
 * Formats byte arrays as hexadecimal text, two digits per byte using the %02X pattern, and offers
 * a null-or-empty check.
 */
package unnamed;

import com.tuya.sdk.blelib.utils.WtUtil;

public class HexUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static String toHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        // Null or empty input yields an empty string.
        if (isNullOrEmpty(src)) {
            return builder.toString();
        }

        for (int i = 0; i < src.length; i++) {
            builder.append(WtUtil.format("%02X", src[i]));
        }
        return builder.toString();
    }

    public static boolean isNullOrEmpty(byte[] src) {
        return null == src || src.length == 0;
    }
}
