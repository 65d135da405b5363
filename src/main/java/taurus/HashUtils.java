/*
 * md5, hash and hashString all forward to the same Md5Util call, so the same text gives the same
 * result through any of them. Streams are digested here in 8192-byte chunks, and toHex turns the
 * digest into text.
 */
package taurus;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings. Each method returns null when the input is null or
 * cannot be read. Strings are hashed by Md5Util.
 */
public class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String md5(String text) {
        return hashString(text);
    }

    public static String hash(String text) {
        return hashString(text);
    }

    public static String hashString(String text) {
        return Md5Util.md5String(text);
    }

    public static String hashStream(InputStream in) {
        if (in == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        if (digest == null) {
            return null;
        }
        // The stream is read to its end but not closed here, so the caller still owns it.
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Bytes already digested are discarded, so a read that fails partway yields null,
            // never a partial hash.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        // Each byte becomes two hex chars, so a 16-byte MD5 digest gives 32 chars.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift and mask take the high four bits, then the low four, and the mask also
            // clears sign extension. E.g. byte 0xAB (-85) gives 'a' then 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
