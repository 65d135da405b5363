/*
 * Reports whether Build.BRAND, lower-cased in the default locale, equals either of the two brand
 * strings; any exception yields false.
 */
package taurus;

import android.os.Build;

import java.util.Locale;

public class HuaweiUtils {
    public static boolean isHuawei() {
        boolean ret = false;
        try {
            String brand = Build.BRAND.toLowerCase(Locale.getDefault());
            if ("huawei".equals(brand) || "honor".equals(brand)) {
                ret = true;
            }
        } catch (Throwable throwable) {
        }
        return ret;
    }
}
