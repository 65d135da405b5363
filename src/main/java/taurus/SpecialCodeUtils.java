/*
 * Intercepts one special code: content equal to "402040" opens a page through
 * ActivityUtils.openPage and returns true. Any other content, including null, returns false.
 */
package taurus;

import android.text.TextUtils;

/**
 * 特例 code拦截工具
 *
 */
public class SpecialCodeUtils {
    public static boolean handleSpecialCode(String content, String errCode) {
        if (TextUtils.equals(content, "402040")) {
            ActivityUtils.openPage(content, errCode);
            return true;
        }
        return false;
    }
}
