package taurus;

import android.content.Context;

/**
 * Whether the user has yet to agree to the privacy agreement. The agreement is kept in the
 * "taurus_privacy" preferences.
 */
public class PrivacyUtil {

    static final String PREFS = "taurus_privacy";
    static final String KEY_AGREED = "user_agreed";

    public static boolean needsUserAgreement(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }
}
