package taurus;

import android.content.Context;
import android.content.res.Resources;

/**
 * Display choices that depend on the user's language.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Whether texts that exist in a default (Chinese) and an alternative (English) form, such as
     * emotion names, are shown in the default form: true while the app language is Chinese.
     */
    public static boolean preferDefaultText() {
        return ActivityUtils.isChinese();
    }

    /**
     * dp to pixels, rounded to the nearest pixel. A null context uses the system display metrics.
     */
    public static int dp2px(Context context, float dp) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen width in pixels. A null context uses the system display metrics.
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics().widthPixels;
    }
}
