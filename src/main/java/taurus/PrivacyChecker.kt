package taurus

import android.content.Context

/**
 * Whether the privacy agreement screen must be shown: until the user has agreed (see
 * AgreementManager), it is.
 */
object PrivacyChecker {
    @JvmStatic
    fun needShowPrivacy(context: Context): Boolean {
        return !AgreementManager.isAgreed(context)
    }
}
