package taurus;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * API 24 and later read the first entry of the locale list; older releases the single locale
     * field.
     */
    public static Locale getAppLocale(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? TaurusManager.getApplication().getResources().getConfiguration().getLocales().get(0) :
                TaurusManager.getApplication().getResources().getConfiguration().locale;
    }

    /**
     * Whether the context's configuration is in Chinese (any region).
     */
    public static boolean isChinese(Context context) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * The language of the context's configuration with its region, as Locale gives it ("zh_CN",
     * "en_US"; just "en" when there is no region).
     */
    public static String getLanguage(Context context) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.toString();
    }
}
