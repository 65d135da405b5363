/*
 * Supplies punctuation matched to the UI language. Chinese and Japanese locales get full-width
 * list and colon separators; other locales get ASCII with a trailing space. It also supplies the
 * Unicode prime and double prime marks.
 */
package taurus;

/**
 * 标点符号工具类.
 *
 */
public class PunctuationUtils {
    /**
     * 得到中英文的名词的分词符号.
     */
    public static String getListSeparator() {
        // For example, joining "A" and "B" gives "A、B" in Chinese and "A, B" in English.
        return ActivityUtils.isChineseLocale() || ActivityUtils.isJapaneseLocale() ? "、" : ", ";
    }

    /**
     * 得到中英文的冒号.
     */
    public static String getColonSeparator() {
        return ActivityUtils.isChineseLocale() || ActivityUtils.isJapaneseLocale() ? "：" : ": ";
    }

    /**
     * 一撇.
     */
    public static String getPrimeSymbol() {
        return "\u2032";
    }

    /**
     * 两撇.
     */
    public static String getDoublePrimeSymbol() {
        return "\u2033";
    }

}
