package cn.norvavio.moffice.plugin.app;

import java.util.Locale;

/**
 * The plugin's locale as a lower-case "language_country" string such as "zh_cn", "zh_tw" or
 * "en_us" (just the language when the locale has no country).
 */
public class AppLocale {

    public static String language = of(Locale.getDefault());

    private static String of(Locale locale) {
        String country = locale.getCountry();
        String value = country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
        return value.toLowerCase(Locale.ENGLISH);
    }
}
