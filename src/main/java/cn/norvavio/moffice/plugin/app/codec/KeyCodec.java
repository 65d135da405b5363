package cn.norvavio.moffice.plugin.app.codec;

import java.security.MessageDigest;

/**
 * Turns an identifier (such as the Android id) into the fixed-length form the plugin reports:
 * the lower-case hex MD5 of its UTF-8 bytes.
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    public static String encode(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
