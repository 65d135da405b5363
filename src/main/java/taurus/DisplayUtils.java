package taurus;

import android.content.Context;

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
     * dp to pixels, rounded to the nearest pixel. A null context uses the application's display metrics, as in ActivityUtils.
     */
    public static int dp2px(Context context, float dp) {
        return ActivityUtils.dp2px(context, dp);
    }

    /**
     * Screen width in pixels. A null context uses the application's display metrics, as in ActivityUtils.
     */
    public static int getScreenWidth(Context context) {
        return ActivityUtils.getScreenWidth(context);
    }
}
