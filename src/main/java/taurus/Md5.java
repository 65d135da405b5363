/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal.
 */
package taurus;

import java.security.MessageDigest;

public class Md5 {
    public static String md5(String url) {
        StringBuffer buffer = md5Hex(url);
        return buffer.toString();
    }

    private static StringBuffer md5Hex(String url) {
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(url.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // toHexString drops leading zeros, so a byte of 0x0A gives "a" and is padded to
                // "0a"; the 16-byte digest thus yields 32 characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                }
                else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        }
        catch (Exception e) {
            // Any failure surfaces as an unchecked exception with no message or cause.
            throw new RuntimeException();
        }
        return md5StrBuff;
    }
}
