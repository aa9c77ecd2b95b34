/*
 * Byte and hex conversions used by the scan parser and the OTA model: padded hex for ints, hex
 * dumps with an optional separator, hex parsing, and byte-to-string forms.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.blelib.utils.WtUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;

public class HexUtils {
    //数字转换为16进制 02
    public static String toPaddedHex(int source) {
        // Pads to an even digit count in lowercase: 0xABC gives "0abc"; negatives already have 8
        // digits and stay as is.
        String hexString = Integer.toHexString(source);
        if (hexString.length() % 2 == 1) {
            hexString = "0" + hexString;
        }

        return hexString;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                hexString.append(WtUtil.format("%02X", bytes[i]));
            }
        }

        return hexString.toString();
    }

    /**
     * trim also strips NUL bytes, since they are below U+0020, so a zero-padded fixed buffer such
     * as the 16-byte mesh name comes back without padding; null or empty input gives null.
     */
    public static String bytesToTrimmedString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            return new String(bytes, Charset.defaultCharset()).trim();
        }
        return null;
    }

    public static String bytesToString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();

        //数组大小要匹配
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) bytes[i];
        }

        stringBuffer.append(chars);

        return stringBuffer.toString();
    }

    public static String bytesToHexWithSeparator(byte[] bytes, String separator) {

        if (bytes == null || bytes.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        // The first byte is written before the loop so separators go only between bytes: {0x0A,
        // 0xFF} with ":" gives "0A:FF".
        formatter.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            if (!TextUtils.isEmpty(separator)) {
                sb.append(separator);
            }
            formatter.format("%02X", bytes[i]);
        }

        formatter.flush();
        formatter.close();
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An odd trailing character is ignored ("abc" gives {0xAB}); non-hex pairs throw
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
