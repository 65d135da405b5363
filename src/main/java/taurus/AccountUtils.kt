package taurus

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.model.LanguageModel
import com.alibaba.taurus.config.ConfigService

object AccountUtils {

    /**
     * Returns the rule text for the current language code. Config "mozi_info_uc_pwd_rules" is read
     * as a JSON array of LanguageModel. Any other outcome gives the localized resource string: a
     * missing service, any exception (a parse failure or no current language
     * included), or no matching text.
     */
    fun getPasswordTips(): String {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            try {
                val settings = configService.getString("app_config", "mozi_info_uc_pwd_rules",
                        TaurusManager.getApplication().getString(AppResources3.StringIds.account_input_password_with_rule))
                val languageModels = JSON.parseArray(settings, LanguageModel::class.java)
                // The !! throws here while no language is set; the catch below turns that into
                // the default string.
                val currentLanguageModel = LanguageManager.getCurrentLanguageModel()!!
                // Only the first model of the current language counts, even if its text is missing
                return languageModels.firstOrNull { it.code == currentLanguageModel.languageCode }?.text
                        ?: TaurusManager.getApplication().getString(AppResources3.StringIds.account_input_password_with_rule)
            } catch (e: Exception) {
                AccountLogger.verboseWithThrowable("AccountUtils", "getPswTips failed!", e)
                return TaurusManager.getApplication().getString(AppResources3.StringIds.account_input_password_with_rule)
            }

        }
        return TaurusManager.getApplication().getString(AppResources3.StringIds.account_input_password_with_rule)
    }

    /**
     * Defaults to true, so matching is skipped when the config service is unavailable. Otherwise
     * the config value decides.
     */
    fun isSkipPasswordMatch(): Boolean {
        var skipPasswordMatch = true
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            skipPasswordMatch = configService.getBoolean("app_config", "account_skip_password_match", skipPasswordMatch)
        }
        return skipPasswordMatch
    }

    /**
     * Swings the view left and right, then back to 0 so it ends where it started. The first three
     * swings are 0.1 of the duration apart, the later ones 0.2. Example: distance 10, duration 500
     * puts -10 at 50 ms and +10 at 100 ms.
     */
    fun createShakeAnimator(view: View, distance: Int, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -distance.toFloat()),
                Keyframe.ofFloat(.2f, distance.toFloat()),
                Keyframe.ofFloat(.3f, -distance.toFloat()),
                Keyframe.ofFloat(.5f, distance.toFloat()),
                Keyframe.ofFloat(.7f, -distance.toFloat()),
                Keyframe.ofFloat(.9f, distance.toFloat()),
                Keyframe.ofFloat(1f, 0f)
            )
        ).setDuration(duration)
    }

    fun hideKeyboard(view: View) {
        // The service lookup may yield null, in which case nothing is hidden.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

}
