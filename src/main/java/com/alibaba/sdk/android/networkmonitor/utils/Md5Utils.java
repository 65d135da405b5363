/*
 * MD5 helpers built on java.security.MessageDigest: md5 returns the raw digest bytes and toHex
 * renders bytes as lowercase hex. md5HexOrDefault chains the two and returns a fixed fallback
 * string when no digest is produced. md5Hex hashes and converts to hex in a single step.
 */
package com.alibaba.sdk.android.networkmonitor.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    public static char[] HEX_CHARS =
            {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    public static byte[] md5(byte[] source) {
        byte[] result = null;
        // Null input skips hashing and returns null, as does a missing MD5 algorithm.
        if (source != null){
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(source);
                result = digest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    public static String md5HexOrDefault(byte[] source) {
        byte[] result = md5(source);
        return result != null? toHex(result) : "0000000000000000";
    }

    public static String toHex(byte[] result) {
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (int i = 0; i < result.length; ++i) {
            // Writes the high nibble first, then the low one. Byte 0xA7 (-89) masks to 0xA0 and
            // shifts to 10, giving 'a'; its low nibble 7 gives '7', so the output is "a7".
            sb.append(HEX_CHARS[(result[i] & 0xf0) >>> 4]);
            sb.append(HEX_CHARS[result[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            char buf[] = new char[digest.length * 2];
            int k = 0;
            for (int i = 0; i < digest.length; ++i) {
                byte b = digest[i];
                buf[k++] = HEX_CHARS[b >>> 4 & 0xf];
                buf[k++] = HEX_CHARS[b & 15];
            }
            return new String(buf);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
