// Stand-in for the maker's SDK utilities (can't be had here): MD5 digests for logs.
package com.tuya.smart.android.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** The first 16 characters of the Base64 of the text's MD5 (empty for no text). */
    public static String md5AsBase64For16(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
