/*
 * Computes lowercase hex SHA-1 digests, either of a string's UTF-8 bytes or of a file's contents,
 * with toHex turning the digest bytes into text for both. Failure is reported differently: text
 * hashing returns an empty string, file hashing returns null.
 */
package cn.norvavio.moffice.plugin.app.parser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String TAG = DigestUtil.class.getSimpleName();

    /**
     * Returns null if the file cannot be read or SHA-1 is unavailable.
     */
    public static String fileChecksum(String str) {
        return sha1OfFile(str);
    }

    /**
     * Two characters per byte, high nibble first, so a 20-byte SHA-1 gives 40 characters. The & 15
     * masks are needed because b is sign-extended: for (byte) 0xAB, b >>> 4 is 0x0FFFFFFA, masked
     * to 10 ('a'), and b & 15 is 11 ('b').
     */
    public static String toHex(byte[] bArr) {
        char[] cArr = new char[bArr.length * 2];
        int i = 0;
        for (byte b : bArr) {
            int i2 = i + 1;
            char[] cArr2 = HEX_DIGITS;
            cArr[i] = cArr2[(b >>> 4) & 15];
            i = i2 + 1;
            cArr[i2] = cArr2[b & 15];
        }
        return new String(cArr);
    }

    /**
     * sha1OfText under the name the sandbox SDK's authorization check calls; its caller catches
     * NoSuchAlgorithmException, and the "" that sha1OfText gives on failure matches no code.
     */
    public static String digest(String str) throws NoSuchAlgorithmException {
        return sha1OfText(str);
    }

    /**
     * A null str throws NullPointerException, which is not caught here.
     */
    public static String sha1OfText(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.reset();
            instance.update(str.getBytes("UTF-8"));
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return "";
        }
    }

    private static String sha1OfFile(String str) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(str);
            byte[] bArr = new byte[4096];
            // JCA matches algorithm names case-insensitively, so "sha-1" selects the same digest
            // as "SHA-1".
            MessageDigest instance = MessageDigest.getInstance("sha-1");
            while (true) {
                // Reads 4096-byte chunks until read returns -1 at end of file, feeding only the
                // bytes actually read.
                int read = fileInputStream.read(bArr);
                if (read <= 0) {
                    break;
                }
                instance.update(bArr, 0, read);
            }
            return toHex(instance.digest());
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e2) {
            return null;
        } finally {
            // Runs on every path, including failures after the stream was opened.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
