package taurus

import android.content.Context

/**
 * The user's answer to the privacy agreement. agree() records consent for this process; persist()
 * writes the recorded answer so later launches (and PrivacyChecker) see it.
 */
object AgreementManager {
    private const val PREFS_NAME = "taurus_privacy_agreement"
    private const val KEY_AGREED = "privacy_agreed"

    @Volatile
    private var agreed = false

    @JvmStatic
    fun agree() {
        agreed = true
    }

    @JvmStatic
    fun persist() {
        TaurusManager.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_AGREED, agreed).commit()
    }

    @JvmStatic
    fun isAgreed(context: Context): Boolean {
        return agreed || context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)
    }
}
