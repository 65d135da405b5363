/*
 * Keeps the chosen language and applies its locale either to a context or to an activity.
 * attachLanguage and applyToActivity run the same steps. Each opens the "language" prefs store and
 * reads the default language from a string resource. It then loads the stored language id, using
 * the default's id when reading, and sets the locale: attachLanguage returns a new configuration
 * context, while applyToActivity updates the activity's resources in place. setLanguageById stores
 * an id and changes currentLanguage but applies no configuration, so the change shows on the next
 * attach or apply call, which rereads the stored id. currentLanguageModel stays null until one of
 * those two calls runs.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.alibaba.taurus.utils.language.Languages
import java.util.ArrayList
import java.util.Locale

internal object LanguageManager {

    /** The object itself, for Java callers that read it as LanguageManager.instance. */
    @JvmField
    val instance: LanguageManager = this

    private var currentLanguage = Languages.zh_CN
    private var currentLanguageModel: LanguageModel2? = null
    private var defaultLanguage = Languages.zh_CN
    private var languageStore: ModuleSharedPrefs? = null


    fun attachLanguage(context: Context): Context {
        // The store is opened here, so setLanguageById cannot save anything until this method or
        // applyToActivity has run.
        languageStore = SharedPrefsFactory.open(context, moduleName = "language")
        defaultLanguage = resolveLanguageFromResource(context, R.string.taurus_default_language)

        currentLanguage =
            Languages.getLanguageById(languageStore!!.getInt("language", defaultLanguage.languageId), defaultLanguage)

        return createLocalizedContext(context, currentLanguage.languageModel)
    }

    fun applyToActivity(activity: Activity) {
        languageStore = SharedPrefsFactory.open(activity, moduleName = "language")
        defaultLanguage = resolveLanguageFromResource(activity, R.string.taurus_default_language)
        currentLanguage =
            Languages.getLanguageById(languageStore!!.getInt("language", defaultLanguage.languageId), defaultLanguage)
        updateActivityConfiguration(activity, currentLanguage.languageModel)
    }

    /**
     * A resource name that Languages does not recognise is passed zh_CN as the second argument.
     */
    private fun resolveLanguageFromResource(context: Context, resId: Int): Languages =
        Languages.getLanguageByName(context.getString(resId), Languages.zh_CN)

    fun setLanguageById(id: Int) {
        // With a null store the save is skipped, but currentLanguage still changes.
        // currentLanguageModel is not updated here, so getCurrentLanguageModel returns the old
        // model until the next attach or apply call.
        languageStore?.edit()?.putInt("language", id)?.apply()
        currentLanguage = Languages.getLanguageById(id, defaultLanguage)
    }

    fun getCurrentLanguageModel(): LanguageModel2? {
        return currentLanguageModel
    }

    fun getShowLanguageModels(): List<LanguageModel2> {
        val showLanguageModels = ArrayList<LanguageModel2>()
        val languages = Languages.getShowLanguages()
        // Keeps the order returned by Languages.getShowLanguages.
        for (temp in languages) {
            showLanguageModels.add(temp.languageModel)
        }
        return showLanguageModels
    }

    private fun createLocalizedContext(context: Context, languageModel: LanguageModel2): Context {
        currentLanguageModel = languageModel
        val locale: Locale = languageModel.locale

        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration

        configuration.setLocale(locale)
        // On API 24 and above, the locale list also becomes the process default. When
        // is_second_language_english reads "true" (checked with toBoolean, ignoring case) and the
        // locale is not English, English is appended as a fallback: French gives [fr, en], while
        // English gives [en].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localList: LocaleList =
                if (context.resources.getString(R.string.is_second_language_english).toBoolean()
                    && locale.language != Locale.ENGLISH.language
                ) {
                    LocaleList(locale, Locale.ENGLISH)
                } else {
                    LocaleList(locale)
                }

            LocaleList.setDefault(localList)
            configuration.setLocales(localList)
        }

        // The locale applies only through this returned context, so the caller must use it in
        // place of the original context.
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateActivityConfiguration(activity: Activity, languageModel: LanguageModel2) {
        currentLanguageModel = languageModel
        val locale = languageModel.locale

        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity.resources.getString(R.string.is_second_language_english).toBoolean()
                && (locale.language != Locale.ENGLISH.language)
            ) {
                val theLocales = LocaleList(locale, Locale.ENGLISH)
                LocaleList.setDefault(theLocales)
                configuration.setLocales(theLocales)
            } else {
                val localList = LocaleList(locale)
                LocaleList.setDefault(localList)
                configuration.setLocales(localList)
            }
        }
        // updateConfiguration is deprecated, hence the suppression. It changes the activity's
        // existing resources, so resources loaded after this call use the new locale.
        activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
    }

}
