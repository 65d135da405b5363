package taurus

import java.util.Locale

/**
 * Value type compared on all five fields. hashCode combines the same fields with multiplier 31, so
 * equal models hash equally. isAuto is private but still counts.
 */
class LanguageModel2(
    val locale: Locale,
    val languageName: String,
    val languageCode: String,
    val id: Int,
    private val isAuto: Boolean
) : ILanguage {

    /** The Chinese languages (ids 0 and 1) show 24-hour times, the others 12-hour ones. */
    override fun getTimeFormat(): Int = if (id == 0 || id == 1) 0 else 1

    /** The language's id, under the name callers read it: 0 and 1 are the Chinese languages. */
    val languageType: Int
        get() = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguageModel2) return false
        return locale == other.locale
                && languageName == other.languageName
                && languageCode == other.languageCode
                && id == other.id
                && isAuto == other.isAuto
    }

    override fun hashCode(): Int {
        var result = locale.hashCode()
        result = 31 * result + languageName.hashCode()
        result = 31 * result + languageCode.hashCode()
        result = 31 * result + id
        result = 31 * result + (if (isAuto) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LanguageModel(locale=$locale, languageName=$languageName, languageCode=$languageCode," +
                " id=$id, isAuto=$isAuto)"
    }
}
