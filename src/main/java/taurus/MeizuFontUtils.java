package taurus;

import android.app.Activity;

/**
 * Dark status bar icons on Meizu (Flyme) devices, which take them from a vendor window flag; the
 * flag is set as StatusBarUtil2 sets it.
 */
public final class MeizuFontUtils {

    private MeizuFontUtils() {
    }

    /** Sets (dark) or clears the dark status bar icon flag of the activity's window. */
    public static void setDarkFont(Activity activity, boolean dark) {
        if (activity != null && activity.getWindow() != null) {
            StatusBarUtil2.setMeizuDarkIcon(activity, dark);
        }
    }
}
