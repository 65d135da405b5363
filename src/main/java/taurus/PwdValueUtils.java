package taurus;

import java.security.MessageDigest;

/**
 * The form a passcode setting (the passcode itself, the hide-boss-mode flag) is stored in: a
 * SHA-256 digest of the value bound to the user's uid, in hex. A stored value is checked by
 * encoding the candidate the same way.
 */
public class PwdValueUtils {

    private PwdValueUtils() {
    }

    public static String encode(String value, long uid) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest((uid + ":" + (value == null ? "" : value)).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** Whether stored is value's stored form for this uid; false when it can't be computed. */
    public static boolean matches(String stored, String value, long uid) {
        if (stored == null) {
            return false;
        }
        try {
            return stored.equals(encode(value, uid));
        } catch (Exception e) {
            return false;
        }
    }
}
