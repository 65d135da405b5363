/*
 * Wraps Android Base64 with NO_WRAP, so encoded text has no line breaks. Any failure is logged and
 * yields an empty result instead of an exception.
 */
package taurus;

import android.util.Base64;

import com.melnorix.pillar.util.LogSystem;

public class Base64Codec {
    /**
     * 编码
     */
    public static String encodeBase64(byte[] bytes) {
        String result = "";
        try {
            result = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            LogSystem.e(e.getMessage());
        }
        return result;
    }

    /**
     * 解码
     */
    public static byte[] decodeBase64(String string) {
        // Null and undecodable input both give an empty array, never null.
        byte[] result = new byte[]{};
        if (string == null) {
            return result;
        }
        try {
            result = Base64.decode(string, Base64.NO_WRAP);
        } catch (Exception ex) {
            LogSystem.e(ex.getMessage());
        }
        return result;
    }
}
