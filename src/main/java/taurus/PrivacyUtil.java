package taurus;

import android.content.Context;

/**
 * Whether the user has yet to agree to the privacy agreement: the same flag the launch chain's
 * PrivacyChecker reads (kept by AgreementManager).
 */
public class PrivacyUtil {

    public static boolean needsUserAgreement(Context context) {
        return PrivacyChecker.needShowPrivacy(context);
    }
}
