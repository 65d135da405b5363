package taurus;

import android.icu.text.Transliterator;

import java.util.Map;

/**
 * Chinese text to pinyin. Words of the configured polyphone dictionary take their listed readings
 * (longest word first); other Han characters are read by the platform's Han-Latin transliteration
 * without tone marks. Non-Han characters are kept as they are. Each Han reading is followed by the
 * separator when more text follows it.
 */
public final class PinyinUtil {

    private static volatile Config sConfig = new Config();
    private static Transliterator sTransliterator;

    private PinyinUtil() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        sConfig = config == null ? new Config() : config;
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static String toPinyin(String source, String separator) {
        if (source == null || source.isEmpty()) {
            return source;
        }
        String sep = separator == null ? "" : separator;
        Map<String, String[]> dict = null;
        PolyphoneDictionaryProvider provider = sConfig.polyphoneProvider;
        if (provider != null) {
            dict = provider.getDictionary();
        }
        int maxWordLength = 0;
        if (dict != null) {
            for (String word : dict.keySet()) {
                if (word != null && word.length() > maxWordLength) {
                    maxWordLength = word.length();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int length = source.length();
        while (i < length) {
            String[] readings = null;
            int matched = 0;
            for (int len = Math.min(maxWordLength, length - i); len > 0 && readings == null; len--) {
                String[] candidate = dict.get(source.substring(i, i + len));
                if (candidate != null && candidate.length == len) {
                    readings = candidate;
                    matched = len;
                }
            }
            if (readings != null) {
                for (int k = 0; k < matched; k++) {
                    sb.append(readings[k].toUpperCase());
                    if (i + k + 1 < length) {
                        sb.append(sep);
                    }
                }
                i += matched;
                continue;
            }
            char c = source.charAt(i);
            if (isChinese(c)) {
                sb.append(toPinyin(c));
                if (i + 1 < length) {
                    sb.append(sep);
                }
            } else {
                sb.append(c);
            }
            i++;
        }
        return sb.toString();
    }

    /** The upper-case pinyin of a Han character without tone; any other character as itself. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String latin = transliterator().transliterate(String.valueOf(c));
        return latin.trim().toUpperCase();
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator;
    }

    /** Settings for init. */
    public static final class Config {
        PolyphoneDictionaryProvider polyphoneProvider;

        public Config setPolyphoneProvider(PolyphoneDictionaryProvider provider) {
            this.polyphoneProvider = provider;
            return this;
        }
    }
}
