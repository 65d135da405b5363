package taurus;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The profile id that a push vendor binds to this device for an account: the SHA-256 of the
 * account id in hex, so the vendor never sees the id itself. Empty when the id is empty or the
 * digest is unavailable.
 */
public class ProfileIdGenerator {

    public static String generate(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(id.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
