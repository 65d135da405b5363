/*
 * Returns the application's primary Locale: the first entry of the configuration's locale list on
 * Android N and later, and the single locale field before that.
 */
package taurus;

import android.os.Build;

import java.util.Locale;

public class LocaleUtils2 {

    /**
     * 获取当前语言环境的 {@link Locale}
     */
    public static Locale getCurrentLocale() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return TaurusManager.getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            return TaurusManager.getApplication().getResources().getConfiguration().locale;
        }
    }
}
