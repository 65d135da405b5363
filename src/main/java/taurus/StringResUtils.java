/*
 * Formats an app string resource with the given arguments, returning null if the lookup or the
 * formatting throws.
 */
package taurus;

import android.content.Context;

public class StringResUtils {
    public static String getResString(int resId, Object... formatArgs) {
        try {
            Context context = AppContext2.getInstance().getApplication();
            return context.getString(resId, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
